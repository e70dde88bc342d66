/*
 * Constraint block placing a child 12.dp in from the reference's start and 8.dp above the
 * reference's bottom, with no top or end link.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class EndAndBottomToReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(reference.start, 12.dp)
        constrainAs.bottom.linkTo(reference.bottom, 8.dp)
    }
}
