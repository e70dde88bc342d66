/*
 * A constraint block that places an item 20 dp from the parent's start, with its top 20 dp below
 * the bottom of the reference.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class FilterItemWithOffsetConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start, margin = 20.dp)
            // A 20 dp gap puts this item 5 dp further below its reference than the 15 dp
            // start-edge blocks.
            top.linkTo(reference.bottom, margin = 20.dp)
        }
    }
}
