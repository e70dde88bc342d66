/*
 * Anchors an element 10 dp in from the bottom-end corner of the given reference, using only end
 * and bottom links. It mirrors ReferenceBottomStartConstraint, which does the same at the
 * top-start corner.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceTopEndConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainVerticalAgainstReference(constrainScope)
    }

    private fun constrainVerticalAgainstReference(constrainScope: ConstrainScope) {
        constrainScope.apply {
            end.linkTo(reference.end, 10.dp)
            bottom.linkTo(reference.bottom, 10.dp)
        }
    }
}
