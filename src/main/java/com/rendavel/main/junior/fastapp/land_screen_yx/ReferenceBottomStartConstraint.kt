/*
 * Anchors an element 10 dp down and 10 dp in from the top-start corner of the given reference. It
 * uses only top and start links, so the element's position is measured from inside that corner.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceBottomStartConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainAgainstReference(constrainScope)
    }

    private fun constrainAgainstReference(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(reference.top, 10.dp)
            start.linkTo(reference.start, 10.dp)
        }
    }
}
