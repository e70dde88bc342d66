/*
 * Places an element before the reference with a 15 dp gap between its end and the reference's
 * start, and their tops aligned.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainWithOffset(
    private val reference: ConstrainedLayoutReference,
) {

    fun ConstrainScope.constrainWithOffset() {
        end.linkTo(reference.start, margin = 15.dp)
        top.linkTo(reference.top)
    }

}
