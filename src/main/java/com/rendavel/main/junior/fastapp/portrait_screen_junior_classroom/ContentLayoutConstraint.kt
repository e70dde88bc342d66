/*
 * Pins a layout's top to its parent's top and links both horizontal edges, which centers it
 * horizontally.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.constraintlayout.compose.ConstrainScope

object ContentLayoutConstraint :
    (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
