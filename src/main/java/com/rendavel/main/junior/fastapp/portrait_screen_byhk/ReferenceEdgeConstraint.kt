/*
 * Anchors an element inside the reference's bottom-end corner, 12dp from its end and 8dp above its
 * bottom. Its top and start stay unconstrained, so the element keeps its own size.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ReferenceEdgeConstraint - 引用边缘约束（右侧和底部对齐参考元素）
 */
class ReferenceEdgeConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainEdges(constrainScope)
    }

    private fun constrainEdges(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(reference.end, margin = 12.dp)
        constrainScope.bottom.linkTo(reference.bottom, margin = 8.dp)
    }
}
