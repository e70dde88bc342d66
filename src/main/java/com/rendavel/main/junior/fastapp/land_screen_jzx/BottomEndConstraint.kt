/*
 * Places an element to the left of the reference, with a 10dp gap between its end and the
 * reference's start, and its bottom 10dp above the reference's bottom.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BottomEndConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(reference.start, margin = 10.dp)
            bottom.linkTo(reference.bottom, margin = 10.dp)
        }
    }
}
