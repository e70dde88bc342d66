/*
 * Places an element 15 dp from the parent's end and links its top and bottom to the reference,
 * which centers it vertically on that element.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TrailingRowConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        end.linkTo(parent.end, margin = 15.dp)
        top.linkTo(reference.top)
        bottom.linkTo(reference.bottom)
    }
}
