package cn.obvalia.junior.afterclass.order.items.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionStartAndTop(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionStartAndTop(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(anchor = constrainScope.parent.start)
        // An anchor whose bottom is at 48 puts the item's top at 48 as well.
        constrainScope.top.linkTo(anchor = anchor.bottom)
    }

    override fun invoke(scope: ConstrainScope) {
        return positionStartAndTop(scope)
    }

}
