/*
 * Centres an element horizontally across the reference's width and aligns their bottoms; the top
 * is left unconstrained, so the element's own height decides where it ends.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToReferenceEdges(
    private val it: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.start.linkTo(it.start)
        c.end.linkTo(it.end)
        c.bottom.linkTo(it.bottom)
    }
}
