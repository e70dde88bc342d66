/*
 * Constraint lambda that places the element below the reference and centers it horizontally in the
 * parent. Its bottom also links to the parent's bottom, so it is centered in the gap between the
 * reference and the parent's bottom.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ReferenceEndConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
