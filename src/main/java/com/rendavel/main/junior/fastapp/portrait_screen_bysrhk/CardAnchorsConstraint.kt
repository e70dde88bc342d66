/*
 * Pins a composable 7dp below its parent's top and centers it horizontally between the parent's
 * start and end, leaving its bottom unlinked.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object CardAnchorsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top, margin = 7.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
