/*
 * Places a composable 12 dp below a given reference. It aligns to that reference's start and end
 * rather than the parent's, so it centres horizontally under the reference.
 */
package cn.obvalia.moments.compose.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToParentWithGap(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainToParentWithGap(constrainAs)
    }

    private fun constrainToParentWithGap(constrainAs: ConstrainScope) {
        constrainAs.apply {

            val gap = 12.dp

            start.linkTo(reference.start)
            end.linkTo(reference.end)
            // Only the top link carries the margin. The horizontal links have none, so the element
            // centres between the reference's start and end.
            top.linkTo(reference.bottom, margin = gap)
        }
    }
}
