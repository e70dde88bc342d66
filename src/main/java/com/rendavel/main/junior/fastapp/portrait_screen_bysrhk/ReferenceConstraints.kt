/*
 * Constraint block for ConstraintLayout in Compose that places an element relative to another
 * layout reference. It links two of the element's anchors to two of that reference's anchors, each
 * with a 5 dp margin.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ReferenceConstraints(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyConstraints(constrainAs)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.h().linkTo(reference.e(), 5.dp)
        constrainAs.c().linkTo(reference.b(), 5.dp)
    }
}
