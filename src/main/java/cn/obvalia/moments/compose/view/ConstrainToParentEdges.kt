/*
 * Pins a composable's start, end and top to the parent's edges. The bottom is left unlinked, so
 * only horizontal centring and top alignment are fixed.
 */
package cn.obvalia.moments.compose.view

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentEdges : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToParentEdges(constrainAs)
    }

    private fun constrainToParentEdges(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
        }
    }
}
