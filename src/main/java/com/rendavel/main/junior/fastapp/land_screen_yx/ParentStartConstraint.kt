/*
 * Pins an element to the parent's end with a 13 dp margin and centres it vertically by linking its
 * top and bottom to the parent's. No start link is made.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ParentStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainToParentStart(constrainScope)
    }

    private fun constrainToParentStart(constrainScope: ConstrainScope) {
        constrainScope.apply {
            end.linkTo(parent.end, 13.dp)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
