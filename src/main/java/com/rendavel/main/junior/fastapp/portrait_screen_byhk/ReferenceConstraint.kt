/*
 * Offsets an element 12dp inward from the reference's top and start edges and leaves its end and
 * bottom free. Paired with ReferenceEdgeConstraint, it can pin items to opposite corners of the
 * same reference.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ReferenceConstraint - 引用约束（顶部和左侧对齐参考元素）
 */
class ReferenceConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainToReference(constrainScope)
    }

    private fun constrainToReference(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(reference.top, margin = 12.dp)
        constrainScope.start.linkTo(reference.start, margin = 12.dp)
    }
}
