/*
 * Insets a composable 5dp down from the top and 5dp in from the end of a reference, pinning it
 * inside that reference's top-end corner while its start and bottom stay free.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ReferenceStartConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(reference.top, margin = 5.dp)
            end.linkTo(reference.end, margin = 5.dp)
        }
    }
}
