package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionStartOffsetTopAlt(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionStartOffsetTopAlt(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
            margin = 15.dp
        )
        // The gap is measured from the anchor's bottom edge: an anchor ending at 64 places the
        // item's top at 84.
        constrainScope.top.linkTo(
            anchor = anchor.bottom,
            margin = 20.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionStartOffsetTopAlt(scope)
    }

}
