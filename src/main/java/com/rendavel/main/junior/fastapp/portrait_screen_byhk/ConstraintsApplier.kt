/*
 * Pins a composable's top, start and end edges to its parent with 15 dp margins, leaving its
 * bottom edge unconstrained.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ConstraintsApplier {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, margin = 15.dp)
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 15.dp)
        constrainAs.end.linkTo(constrainAs.parent.end, margin = 15.dp)
    }
}
