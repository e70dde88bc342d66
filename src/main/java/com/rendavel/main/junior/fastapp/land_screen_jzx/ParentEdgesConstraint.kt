/*
 * Starts the element at the reference's start and ends it 15dp before the parent's start. Because
 * top and bottom both link to the parent, the element is centered vertically under
 * ConstraintLayout's default bias.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ParentEdgesConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(reference.start)
            end.linkTo(parent.start, margin = 15.dp)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
