/*
 * A constraint lambda that puts an element's end 20dp inside the parent's end and its bottom 20dp
 * above the reference's top.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PortraitPaddedConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(parent.end, margin = 20f.dp)
            // With no top link, the element grows upward from this bottom anchor.
            bottom.linkTo(reference.top, margin = 20f.dp)
        }
    }
}
