/*
 * Pins an element's end 20dp inside the parent's end and its bottom 16dp above the reference's
 * top. That gap is 4dp tighter than PortraitPaddedConstraint's 20dp.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PortraitTrailingConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(parent.end, margin = 20.dp)
            bottom.linkTo(reference.top, margin = 16.dp)
        }
    }
}
