/*
 * Stretches an element from a vertical anchor to 16 dp before the parent's end, with its width
 * filling exactly that span, 8 dp top and bottom margins and a height that matches the parent.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

private class ConstrainToStartAnchor(
    private val anchor: ConstraintLayoutBaseScope.VerticalAnchor,
) {

    fun ConstrainScope.constrainToStartAnchor() {
        start.linkTo(anchor)
        end.linkTo(parent.end, margin = 16.dp)
        top.linkTo(parent.top, margin = 8.dp)
        bottom.linkTo(parent.bottom, margin = 8.dp)
        width = Dimension.fillToConstraints
        height = Dimension.matchParent
    }
}
