/*
 * Applies the same links as BadgeConstraint: the element sits 15dp in from the parent's start
 * edge, and its top and bottom are tied to the reference, so it is centered vertically on that
 * reference.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * TrailingEdgeConstraint - 左侧对齐父容器（间距15dp），上下对齐参考元素
 */
class TrailingEdgeConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainTrailingEdges(constrainScope)
    }

    private fun constrainTrailingEdges(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start, margin = 15.dp)
        constrainScope.top.linkTo(reference.top)
        constrainScope.bottom.linkTo(reference.bottom)
    }
}
