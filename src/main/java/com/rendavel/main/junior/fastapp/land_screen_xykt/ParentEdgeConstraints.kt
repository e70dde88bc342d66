package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links the top and bottom edges to the parent's top and bottom, and the end edge to the
 * parent's end with a 10dp margin.
 */
internal object ParentEdgeConstraints : Function1<ConstrainScope, Unit> {
    /**
     * Receives the ConstrainScope for one composable; the top and bottom links center it
     * vertically in the parent.
     */
    override fun invoke(constraintReference: ConstrainScope) {
        with(constraintReference) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end, margin = 10.dp)
        }
    }
}
