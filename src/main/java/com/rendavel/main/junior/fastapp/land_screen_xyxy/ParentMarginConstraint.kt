/*
 * Constraint object that centers the element vertically in the parent by linking both its top and
 * bottom, and pins its start 13dp from the parent's start.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ParentMarginConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start, 13.dp)
            bottom.linkTo(parent.bottom)
        }
    }
}
