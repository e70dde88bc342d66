/*
 * Constraint lambda that places a composable 12dp below the top and 12dp in from the start of the
 * given reference; end and bottom stay unconstrained.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class IconRowConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.constrainIconRow()
    }

    private fun ConstrainScope.constrainIconRow() {
        top.linkTo(ref.top, 12.dp)
        start.linkTo(ref.start, 12.dp)
    }
}
