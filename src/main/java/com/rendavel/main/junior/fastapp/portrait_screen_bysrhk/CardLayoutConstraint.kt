/*
 * Constraint lambda that links a composable's top and bottom to those of the given reference,
 * which centres it vertically on that reference. It also insets its start 15dp from the parent.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class CardLayoutConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.constrainCardLayout()
    }

    private fun ConstrainScope.constrainCardLayout() {
        top.linkTo(ref.top)
        bottom.linkTo(ref.bottom)
        start.linkTo(parent.start, 15.dp)
    }
}
