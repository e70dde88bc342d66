/*
 * Semantics callback for a constraint layout that passes each receiver, together with the Measurer
 * captured at construction, to ToolingUtilsKt.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

class ConstraintLayoutSemanticsModifier(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(semantics, measurer)
    }
}
