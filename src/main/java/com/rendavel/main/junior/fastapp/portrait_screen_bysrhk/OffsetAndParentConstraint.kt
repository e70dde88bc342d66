/*
 * Stacks a composable 10dp under the supplied reference; its start and end both link to the
 * reference's edges, so a narrower item is centered beneath it and its bottom stays free.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class OffsetAndParentConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(reference.start)
            top.linkTo(reference.bottom, margin = 10.dp)
            end.linkTo(reference.end)
        }
    }
}
