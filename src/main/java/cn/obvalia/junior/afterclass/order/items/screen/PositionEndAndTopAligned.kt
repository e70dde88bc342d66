package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionEndAndTopAligned(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionEndAndTopAligned(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            anchor = constrainScope.parent.top,
            margin = 15.dp
        )
        // Only the start edge is set on the horizontal axis, so the item extends rightward from
        // the anchor and nothing holds its end edge.
        constrainScope.start.linkTo(
            anchor = anchor.end,
            margin = 9.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionEndAndTopAligned(scope)
    }

}
