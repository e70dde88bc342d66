/*
 * Semantics block that assigns the given Measurer to designInfoProvider, exposing the
 * ConstraintLayout's measurer through the node's semantics; invoke only delegates to
 * applySemantics.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * 定义语义设置逻辑的类
 */
internal class YouXueSemanticsApplier (private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySemantics(semantics)
    }

    private fun applySemantics(semantics: SemanticsPropertyReceiver) {
        // 调用库内部的语义设置方法
        semantics.designInfoProvider = measurer
    }
}
