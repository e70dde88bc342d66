/*
 * Positions a composable 7dp in from the start of one reference and 7dp above the top of a second
 * reference; its top and end stay unlinked, so it sits above that corner at its own size.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ReferenceEdgesConstraint(
    private val reference: ConstrainedLayoutReference,
    private val referenceB: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(reference.start, margin = 7.dp)
            bottom.linkTo(referenceB.top, margin = 7.dp)
        }
    }
}
