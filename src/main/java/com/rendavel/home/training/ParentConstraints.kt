/*
 * Stateless constraint block that pins a composable to the parent's top edge and to the parent's
 * start edge with a 15dp margin.
 */
package com.rendavel.home.training

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(parentConstraint: ConstrainScope) {
        parentConstraint.top.linkTo(parentConstraint.parent.top)
        parentConstraint.start.linkTo(parentConstraint.parent.start, margin = 15.dp)
    }
}
