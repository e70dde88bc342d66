/*
 * Stateless constraint block linking a child's top, start and end to the parent's, which places it
 * at the parent's top, centred between the parent's sides.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.constraintlayout.compose.ConstrainScope

object CardEdgesConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
