/*
 * Wraps a Measurer as a function on a SemanticsPropertyReceiver, usable as a semantics block; each
 * call passes the receiver and stored measurer to ToolingUtilsKt.a.
 */
package com.rendavel.chat.message.message

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

class ConstraintLayoutSemantics(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(p1: SemanticsPropertyReceiver) = applyMeasurer(p1)

    private fun applyMeasurer(properties: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(properties, measurer)
    }
}
