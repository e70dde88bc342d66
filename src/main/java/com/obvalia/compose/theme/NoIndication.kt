/*
 * Supplies an Indication that shows no visual feedback for interactions. Its single shared
 * instance ignores the InteractionSource and draws only the content.
 */
@file:Suppress("DEPRECATION_ERROR") // IndicationInstance: an error-level deprecation in compose-foundation 1.7

package com.obvalia.compose.theme

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object NoIndication : Indication {
    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance =
        NoIndicationInstance

    private object NoIndicationInstance : IndicationInstance {
        /**
         * Calling drawContent is required, or the component using this indication would not be
         * drawn at all.
         */
        override fun ContentDrawScope.drawIndication() {
            drawContent()
        }
    }
}
