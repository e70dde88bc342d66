/*
 * Applies the same links as ParentEdgeConstraints: the element is centred horizontally, its top
 * sits on the parent's top, and its bottom is unconstrained.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.constraintlayout.compose.ConstrainScope

private object ParentEdgeConstraintsAlt : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
        }
    }
}
