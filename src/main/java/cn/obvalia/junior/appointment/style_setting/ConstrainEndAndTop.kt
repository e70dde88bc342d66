/*
 * Places an element 20 dp from the parent's start edge and 20 dp below the bottom edge of the
 * referenced element.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainEndAndTop(
    private val reference: ConstrainedLayoutReference,
) {

    fun ConstrainScope.constrainEndAndTop() {
        start.linkTo(parent.start, margin = 20.dp)
        top.linkTo(reference.bottom, margin = 20.dp)
    }

}
