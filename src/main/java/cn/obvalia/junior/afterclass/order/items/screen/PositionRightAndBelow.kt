package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionRightAndBelow(
    private val target: ConstrainedLayoutReference,
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionRightAndBelow(constrainScope: ConstrainScope) {
        // Only the end edge is set on the horizontal axis, so a wider item grows toward the start
        // side, away from target.
        constrainScope.end.linkTo(
            anchor = target.start,
            margin = 10.dp
        )
        constrainScope.bottom.linkTo(anchor = anchor.bottom)
        constrainScope.top.linkTo(anchor = anchor.top)
    }

    override fun invoke(scope: ConstrainScope) {
        return positionRightAndBelow(scope)
    }

}
