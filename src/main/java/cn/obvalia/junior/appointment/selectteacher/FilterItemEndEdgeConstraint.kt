/*
 * A constraint block that places an item 20 dp in from the parent's end, with its top 15 dp below
 * the bottom of the given reference.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class FilterItemEndEdgeConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(parent.end, margin = 20.dp)
            // The horizontal and vertical links are independent, so moving the reference shifts
            // this item only vertically.
            top.linkTo(reference.bottom, margin = 15.dp)
        }
    }
}
