package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionStartOffsetTop20(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionStartOffsetTop20(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
            margin = 15.dp
        )
        // No end link is set, so a wide item runs rightward from the 15dp start margin; an anchor
        // bottom at 100 puts the item's top at 120.
        constrainScope.top.linkTo(
            anchor = anchor.bottom,
            margin = 20.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionStartOffsetTop20(scope)
    }

}
