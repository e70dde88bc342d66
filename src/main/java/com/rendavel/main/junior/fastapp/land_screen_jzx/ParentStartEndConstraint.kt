/*
 * Centers an element vertically in the parent and starts it 10dp past the parent's end edge.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal val ParentStartEndConstraint: (ConstrainScope) -> Unit = {
    with(it) {
        bottom.linkTo(parent.bottom)
        top.linkTo(parent.top)
        start.linkTo(parent.end, margin = 10.dp)
    }
}
