/*
 * Constrains an element between the parent's start and end, each with a 10dp margin, and sets its
 * top 128dp below the reference's top.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PortraitWidthConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Linking both sides with equal margins centres the element horizontally at the
            // default bias.
            end.linkTo(parent.end, margin = 10f.dp)
            start.linkTo(parent.start, margin = 10f.dp)
            top.linkTo(reference.top, margin = 128.dp)
        }
    }
}
