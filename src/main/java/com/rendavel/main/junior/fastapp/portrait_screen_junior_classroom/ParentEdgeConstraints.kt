/*
 * Stateless singleton pinning an element to the parent's top and centring it between the start and
 * end edges, with the bottom left free.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentEdgeConstraints : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.top.linkTo(it.parent.top)
        it.start.linkTo(it.parent.start)
        it.end.linkTo(it.parent.end)
    }
}
