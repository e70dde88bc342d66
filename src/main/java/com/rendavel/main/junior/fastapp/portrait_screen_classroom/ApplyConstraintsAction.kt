/*
 * Holds a constraint block for Compose ConstraintLayout as a class; invoking it on a
 * ConstrainScope makes two anchor calls against the stored reference, each with 12 dp.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// 水平锚点和垂直锚点各以 12dp 间距连接到参考元素
internal class ApplyConstraintsAction(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // The with block lets the scope's own members resolve without a prefix.
        with(scope) {
            h().a(reference.e(), Dp(12f))
            c().a(reference.b(), Dp(12f))
        }
    }
}
