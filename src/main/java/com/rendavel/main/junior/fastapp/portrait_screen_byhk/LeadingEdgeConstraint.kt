/*
 * Places an element 15dp in from the parent's end edge and centers it vertically in the parent,
 * because its top and bottom are both linked to the parent's edges. It is a single shared object
 * because it holds no state.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * LeadingEdgeConstraint - 右侧对齐父容器（间距15dp），上下对齐父容器
 */
object LeadingEdgeConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainLeadingEdges(constrainScope)
    }

    private fun constrainLeadingEdges(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(constrainScope.parent.end, margin = 15.dp)
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
