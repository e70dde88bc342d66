/*
 * Places a composable directly above the given reference, inset 45 dp from the parent's end.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BelowWithPercentWidthConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.top)
            end.linkTo(parent.end, 45.dp)
            // This sets height, not width, to 20% of the parent's height, so a 500 dp parent gives
            // 100 dp.
            height = Dimension.percent(0.2f)
        }
    }
}
