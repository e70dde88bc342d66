package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links the bottom and end edges to the bottom and end of the given reference, each with a
 * 10dp margin.
 */
internal class ReferenceEdgeConstraints(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    /**
     * Pins the element inside the reference's bottom-end corner, inset by 10dp on both edges.
     */
    override fun invoke(constraintReference: ConstrainScope) {
        with(constraintReference) {
            // Both links are to the reference, so it must be constrained in the same layout.
            bottom.linkTo(reference.bottom, margin = 10.dp)
            end.linkTo(reference.end, margin = 10.dp)
        }
    }
}
