/*
 * Places an element 13.5 dp from the parent's start and centres it vertically on the given
 * reference by linking its top and bottom to the reference's top and bottom. This block matches
 * ParentStartBelowReferenceConstraint's.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceMarginConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainAgainstReferenceWithMargin(constrainScope)
    }

    private fun constrainAgainstReferenceWithMargin(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(parent.start, 13.5.dp)
            top.linkTo(reference.top)
            bottom.linkTo(reference.bottom)
        }
    }
}
