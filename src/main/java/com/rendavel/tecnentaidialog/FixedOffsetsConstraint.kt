/*
 * Anchors a composable near the parent's bottom-end corner, 40 dp above the bottom and 50 dp in
 * from the end.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object FixedOffsetsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom, 40.dp)
            end.linkTo(parent.end, 50.dp)
        }
    }
}
