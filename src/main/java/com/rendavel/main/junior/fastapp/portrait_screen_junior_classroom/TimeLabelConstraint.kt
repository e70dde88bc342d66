/*
 * Places an element in the top end corner of the referenced element, inset 12 dp from its top and
 * 12 dp from its end.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TimeLabelConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(reference.top, margin = 12.dp)
        end.linkTo(reference.end, margin = 12.dp)
    }
}
