/*
 * Semantics block for a ConstraintLayout that, on each invocation, passes its receiver and the
 * measurer given at construction to ToolingUtilsKt.a.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

/**
 * ConstraintLayout的semantics配置
 */
class ToolingSemanticsBlock(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticScope: SemanticsPropertyReceiver) {
        with(semanticScope) {
            ToolingUtilsKt.a(this, measurer)
        }
    }
}
