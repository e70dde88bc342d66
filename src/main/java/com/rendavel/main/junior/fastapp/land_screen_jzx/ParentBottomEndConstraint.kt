/*
 * Pins an element's start to the parent's end edge and its bottom to the parent's bottom, with no
 * margins.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.constraintlayout.compose.ConstrainScope

internal val ParentBottomEndConstraint: (ConstrainScope) -> Unit = {
    with(it) {
        start.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
