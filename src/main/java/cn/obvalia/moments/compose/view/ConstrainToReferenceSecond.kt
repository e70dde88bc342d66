/*
 * Centres a composable horizontally in the parent and puts its top directly against the given
 * reference's bottom. Its links are the same as those in ConstrainToReference.
 */
package cn.obvalia.moments.compose.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToReferenceSecond(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToReference(constrainAs)
    }

    private fun constrainToReference(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // With no margin argument, the top edge touches the reference's bottom exactly.
            top.linkTo(reference.bottom)
        }
    }
}
