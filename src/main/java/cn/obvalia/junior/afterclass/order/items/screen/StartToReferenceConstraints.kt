/*
 * Constraint block that pins an element 15 dp from the parent's start and centres it vertically
 * between the reference's bottom and the parent's bottom.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class StartToReferenceConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            start.linkTo(parent.start, 15.dp)
            bottom.linkTo(parent.bottom)
            top.linkTo(reference.bottom)
        }
    }
}
