/*
 * Puts a composable 15 dp from its parent's start and centers it vertically on a reference by
 * linking its top and bottom to the reference's edges.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class StartInsetBelowRefAltConstraint(private val ref: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, 15.dp)
        scope.top.linkTo(ref.top)
        scope.bottom.linkTo(ref.bottom)
    }
}
