/*
 * Constraint lambda placing the element in the reference's top-end corner. Its top sits 10dp below
 * the reference's top and its end 10dp inside the reference's end.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowReferenceConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            this.top.linkTo(reference.top, 10.dp)
            this.end.linkTo(reference.end, margin = 10.dp)
        }
    }
}
