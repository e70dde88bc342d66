/*
 * Centers a composable horizontally in the parent and sets its bottom 20 dp above the given
 * reference's top.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BottomBelowReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The margin leaves a 20 dp gap between this item and the reference.
            bottom.linkTo(reference.top, 20.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
