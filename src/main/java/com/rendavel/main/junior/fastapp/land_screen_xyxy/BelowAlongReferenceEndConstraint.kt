/*
 * Applies exactly the same links as BelowAlongReferenceConstraint. The end sits 13.5dp inside the
 * parent's end, and the element is vertically centered on the reference through its top and
 * bottom.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowAlongReferenceEndConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            this.end.linkTo(parent.end, margin = 13.5f.dp)
            this.top.linkTo(reference.top)
            this.bottom.linkTo(reference.bottom)
        }
    }
}
