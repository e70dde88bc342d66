/*
 * Constraint block that pins an element 15 dp from the parent's end and places it in the band
 * below the given reference.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class EndToReferenceConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            end.linkTo(parent.end, 15.dp)
            bottom.linkTo(parent.bottom)
            // Linking the top to the reference's bottom and the bottom to the parent's bottom
            // centres the element vertically in that gap.
            top.linkTo(reference.bottom)
        }
    }
}
