@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Semantics block that exposes the measurer as the design info provider for tooling.
 */
internal class MeasurerSemanticsLambda(
    private val measurer: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Applied as a semantics block; sets designInfoProvider to the measurer so tooling can query
     * the layout's design info.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        with(semantics) {
            designInfoProvider = measurer
        }
    }
}
