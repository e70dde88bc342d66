/*
 * Constraint block for a ConstraintLayout child: it links the child's h() to the reference's e()
 * and its c() to the reference's b(), each with a 10.dp margin, so the child is placed relative to
 * that one reference.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束条件：将一个水平锚点和一个垂直锚点以 10dp 间距链接到参照元素
 */
internal class YouXueCardConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            h().linkTo(
                reference.e(),  // 锚定参照元素的水平锚点
                10.dp           // 间距
            )

            c().linkTo(
                reference.b(),  // 锚定参照元素的垂直锚点
                10.dp           // 间距
            )
        }
    }
}
