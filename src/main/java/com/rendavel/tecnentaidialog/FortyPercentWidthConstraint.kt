/*
 * Places a composable at the parent's bottom, centered horizontally.
 */
package com.rendavel.tecnentaidialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FortyPercentWidthConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Width is 40% of the parent's width, so a 400 dp parent gives 160 dp.
            width = Dimension.percent(0.4f)
        }
    }
}
