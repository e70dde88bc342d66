/*
 * Places an element 13.5 dp from the parent's start and centres it vertically on the given
 * reference by linking its top and bottom to the reference's. The element sits level with the
 * reference, not under it. This block matches ReferenceMarginConstraint's.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ParentStartBelowReferenceConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainWithMargins(constrainScope)
    }

    private fun constrainWithMargins(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(parent.start, 13.5.dp)
            top.linkTo(reference.top)
            bottom.linkTo(reference.bottom)
        }
    }
}
