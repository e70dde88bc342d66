/*
 * Shared constraint lambda that pins an element to its parent's top, start and end. The companion
 * instance lets callers reuse one object rather than creating a new one each time.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.constraintlayout.compose.ConstrainScope

class ParentAnchorsConstraint : (ConstrainScope) -> Unit {

    companion object {
        val instance =
            ParentAnchorsConstraint()
    }

    private fun applyAnchors(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
    override fun invoke(constrainAs: ConstrainScope) {
        applyAnchors(constrainAs)
    }

}
