/*
 * Stateless constraint block that keeps a child 15.dp from the parent's start and centres it
 * vertically between the parent's top and bottom.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ParentStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 15.dp)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
