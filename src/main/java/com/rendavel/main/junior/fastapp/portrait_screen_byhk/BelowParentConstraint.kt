/*
 * Pins an element to the parent's top and links both of its horizontal edges to the parent, which
 * centers it horizontally unless its width is set to fill the constraints.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.constraintlayout.compose.ConstrainScope

/**
 * BelowParentConstraint - 顶部及左右两侧对齐父容器
 */
object BelowParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainBelowParent(constrainScope)
    }

    private fun constrainBelowParent(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.start.linkTo(constrainScope.parent.start)
    }
}
