/*
 * A constraint block that places an item 20 dp in from the parent's start, with its top 15 dp
 * below the bottom of the given reference.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class FilterItemStartEdgeConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Mirrors FilterItemEndEdgeConstraint, which uses the same margins on the end side.
            start.linkTo(parent.start, margin = 20.dp)
            top.linkTo(reference.bottom, margin = 15.dp)
        }
    }
}
