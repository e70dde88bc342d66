package cn.obvalia.moments.compose.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the element full width under the referenced element, with no margin between them: a
 * constraint block that centres a composable horizontally in the parent and places it directly
 * under the given reference.
 */
internal class ConstrainToReference(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToReference(constrainAs)
    }

    private fun constrainToReference(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Top follows the reference's bottom while horizontal edges stay on the parent, so
            // width never depends on the reference.
            top.linkTo(reference.bottom)
        }
    }
}
