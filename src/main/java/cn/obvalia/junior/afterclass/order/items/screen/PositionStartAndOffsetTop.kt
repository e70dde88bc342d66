package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionStartAndOffsetTop(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionStartAndOffsetTop(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
            margin = 15.dp
        )
        // The gap is counted from the anchor's bottom, so if the anchor grows taller the item
        // moves down by the same amount.
        constrainScope.top.linkTo(
            anchor = anchor.bottom,
            margin = 16.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionStartAndOffsetTop(scope)
    }

}
