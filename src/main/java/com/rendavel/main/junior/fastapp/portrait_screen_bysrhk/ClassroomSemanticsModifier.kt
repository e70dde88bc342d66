/*
 * Semantics lambda that passes the receiver and the stored ConstraintLayout Measurer to
 * ToolingUtilsKt.a each time it is invoked.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

class ClassroomSemanticsModifier(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(semantics, measurer)
    }
}
