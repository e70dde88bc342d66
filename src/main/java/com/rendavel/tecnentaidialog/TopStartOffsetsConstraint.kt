/*
 * Anchors a composable near the parent's bottom-start corner, 40 dp above the bottom and 50 dp in
 * from the start.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TopStartOffsetsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom, 40.dp)
            start.linkTo(parent.start, 50.dp)
        }
    }
}
