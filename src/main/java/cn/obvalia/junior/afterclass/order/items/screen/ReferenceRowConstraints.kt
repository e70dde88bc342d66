/*
 * Constraint block that centres an element horizontally within 15 dp insets from both parent
 * edges, in the vertical band below the given reference.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ReferenceRowConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            end.linkTo(parent.end, 15.dp)
            start.linkTo(parent.start, 15.dp)
            bottom.linkTo(parent.bottom)
            // With the bottom on the parent's bottom, this top link centres the element between
            // the reference's bottom and the parent's bottom.
            top.linkTo(reference.bottom)
        }
    }
}
