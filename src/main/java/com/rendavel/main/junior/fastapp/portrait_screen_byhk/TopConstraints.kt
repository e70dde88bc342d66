/*
 * Shared constraint lambda that places an element at its parent's top, 15dp in from the parent
 * start. The companion instance is one object that every caller can reuse.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class TopConstraints : (ConstrainScope) -> Unit {

    companion object {
        val instance =
            TopConstraints()
    }

    private fun applyTopConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 15.dp)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }

    override fun invoke(constrainAs: ConstrainScope) {
        applyTopConstraints(constrainAs)
    }
}
