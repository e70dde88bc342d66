/*
 * Constraint block that links all four edges to the parent, so the element is centred within the
 * whole parent area.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.constraintlayout.compose.ConstrainScope

private object FullParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
