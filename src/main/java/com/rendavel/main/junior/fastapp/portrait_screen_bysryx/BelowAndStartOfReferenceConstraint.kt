/*
 * Constraint block for Compose ConstraintLayout that pins a child's top and end to the given
 * reference's top and end, each inset by 12.dp.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowAndStartOfReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(reference.top, 12.dp)
        constrainAs.end.linkTo(reference.end, 12.dp)
    }
}
