/*
 * Semantics block that hands its receiver and the stored Measurer to ToolingUtilsKt.a whenever it
 * is invoked.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

class SemanticsMeasurerLambda(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(receiver, this.measurer)
    }
}
