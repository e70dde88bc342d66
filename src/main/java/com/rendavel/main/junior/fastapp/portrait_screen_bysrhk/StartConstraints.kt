/*
 * A single stateless constraint block shared by every caller that pins an element to its parent.
 * It links three of the element's anchors to parent anchors, and only the first link has a margin
 * (7 dp).
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object StartConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyConstraints(constrainAs)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.h().linkTo(constrainAs.parent.e(), 7.dp)
        // With no margin given, linkTo uses its 0 dp default.
        constrainAs.f().linkTo(constrainAs.parent.d())
        constrainAs.c().linkTo(constrainAs.parent.b())
    }
}
