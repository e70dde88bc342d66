/*
 * Centers a composable horizontally and sets its top 35 dp below the reference's top edge.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopBelowReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Because this links to the reference's top rather than its bottom, the item overlaps
            // any reference taller than 35 dp.
            top.linkTo(reference.top, 35.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
