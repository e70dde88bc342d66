/*
 * Puts a composable in the gap between a reference's bottom and the parent's bottom; with both
 * vertical edges linked and no margins it is centered in that gap and horizontally in the parent.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ParentAndReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(reference.bottom)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
