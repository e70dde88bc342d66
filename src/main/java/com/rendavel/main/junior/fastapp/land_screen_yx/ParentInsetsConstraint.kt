/*
 * A shared constraint block that anchors an element to the parent's top and centres it
 * horizontally by linking both start and end. The vertical position comes from the top link alone.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.constraintlayout.compose.ConstrainScope

object ParentInsetsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainToParentInsets(constrainScope)
    }

    private fun constrainToParentInsets(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            start.linkTo(parent.start)
        }
    }
}
