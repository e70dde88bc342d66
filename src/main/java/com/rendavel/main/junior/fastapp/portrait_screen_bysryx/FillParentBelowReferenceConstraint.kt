/*
 * Constraint block for the region under a reference: horizontally between the parent's start and
 * end, vertically from the reference's bottom to the parent's bottom. The child fills that region
 * only if its width and height are set to fill constraints.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class FillParentBelowReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(reference.bottom)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
