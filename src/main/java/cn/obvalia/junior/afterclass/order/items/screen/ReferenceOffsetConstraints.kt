/*
 * Constraint block that places an element near the reference's top-end corner, 10 dp in from its
 * end and 20 dp below its top.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ReferenceOffsetConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            // Only the end and top are linked, so neither axis is centred and the element keeps
            // its own size.
            end.linkTo(reference.end, 10.dp)
            top.linkTo(reference.top, 20.dp)
        }
    }
}
