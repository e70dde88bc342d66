package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionLeftAndRight(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionLeftAndRight(constrainScope: ConstrainScope) {
        // With start and end both on the parent, a narrower item is centred: a parent 360 wide and
        // an item 100 wide give a start of 130.
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
            margin = 15.dp
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
            margin = 15.dp
        )
        constrainScope.top.linkTo(
            anchor = anchor.bottom,
            margin = 17.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionLeftAndRight(scope)
    }

}
