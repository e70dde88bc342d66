/*
 * Constraint block that centers a composable vertically on the given reference by linking both its
 * top and bottom to the reference's edges, and pins its end to the parent's end with a 15dp
 * margin.
 */
package com.rendavel.home.training

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.top.linkTo(reference.top)
        constraint.bottom.linkTo(reference.bottom)
        constraint.end.linkTo(constraint.parent.end, margin = 15.dp)
    }
}
