/*
 * Places an element just before the reference, with its end on the reference's start and no
 * margin, and their tops aligned.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainToReference(
    private val reference: ConstrainedLayoutReference,
) {

    fun ConstrainScope.constrainToReference() {
        end.linkTo(reference.start)
        top.linkTo(reference.top)
    }

}
