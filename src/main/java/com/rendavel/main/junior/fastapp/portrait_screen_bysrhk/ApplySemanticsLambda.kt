/*
 * Wraps a Measurer as a function that takes a SemanticsPropertyReceiver, so it can be passed where
 * a semantics block is expected; each call hands the receiver and measurer to ToolingUtilsKt.a.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

class ApplySemanticsLambda(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySemantics(semantics)
    }

    private fun applySemantics(semantics: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(semantics, measurer)
    }
}
