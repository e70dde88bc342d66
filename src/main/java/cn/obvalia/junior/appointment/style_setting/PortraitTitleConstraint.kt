/*
 * Places an element inside the reference's top-start corner, 30dp down from its top and 12dp in
 * from its start.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PortraitTitleConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.top, margin = 30.dp)
            // The element has no end or bottom link, so its own measured size sets its extent.
            start.linkTo(reference.start, margin = 12.dp)
        }
    }
}
