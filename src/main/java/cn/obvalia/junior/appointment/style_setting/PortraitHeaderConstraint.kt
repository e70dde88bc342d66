/*
 * A constraint lambda that places an element 59dp below the parent's top and flush with the
 * parent's start edge.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object PortraitHeaderConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 59.dp)
            start.linkTo(parent.start, margin = 0.dp)
        }
    }
}
