/*
 * Attaches a composable flush to its parent's top with no margin and centers it horizontally,
 * leaving its bottom unconstrained.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.constraintlayout.compose.ConstrainScope

private object ParentTopConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
