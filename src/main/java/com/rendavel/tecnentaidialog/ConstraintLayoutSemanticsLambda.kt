/*
 * A semantics block for a ConstraintLayout that publishes its Measurer as the node's
 * designInfoProvider.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * It holds one measurer, so every invocation assigns that same instance.
 */
class ConstraintLayoutSemanticsLambda(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Exposes the layout's measurer to design-time tooling
        semantics.designInfoProvider = measurer
    }
}
