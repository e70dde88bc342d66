/*
 * Links an element across the parent's width and between the reference's bottom and the parent's
 * bottom. It is centered horizontally and vertically in the space below the reference unless its
 * size is set to fill those constraints.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ParentEdgeConstraint - 父容器边缘约束
 */
class ParentEdgeConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainToParentEdges(constrainScope)
    }

    private fun constrainToParentEdges(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.top.linkTo(reference.bottom)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
