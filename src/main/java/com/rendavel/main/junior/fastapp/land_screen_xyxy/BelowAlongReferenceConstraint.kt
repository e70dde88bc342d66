/*
 * Constraint lambda that pins the element's end 13.5dp inside the parent's end. Linking both its
 * top and bottom to the reference's top and bottom centers it vertically on the reference.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowAlongReferenceConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            this.end.linkTo(parent.end, margin = 13.5f.dp)
            this.top.linkTo(reference.top)
            this.bottom.linkTo(reference.bottom)
        }
    }
}
