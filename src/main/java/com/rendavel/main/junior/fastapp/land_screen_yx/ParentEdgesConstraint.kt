/*
 * A reusable constraint block for Compose ConstraintLayout. It centres an element horizontally
 * between the parent's start and end, and vertically between the given reference's bottom and the
 * parent's bottom.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ParentEdgesConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainToParentEdges(constrainScope)
    }

    private fun constrainToParentEdges(constrainScope: ConstrainScope) {
        constrainScope.apply {
            end.linkTo(parent.end)
            start.linkTo(parent.start)
            top.linkTo(reference.bottom)
            bottom.linkTo(parent.bottom)
        }
    }
}
