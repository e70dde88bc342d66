package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionEndBesideAnchor(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionEndBesideAnchor(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
            margin = 15.dp
        )
        // With top and bottom both on the anchor, a shorter item sits midway: an anchor from 0 to
        // 60 and an item 20 high put the item's top at 20.
        constrainScope.bottom.linkTo(anchor = anchor.bottom)
        constrainScope.top.linkTo(anchor = anchor.top)
    }

    override fun invoke(scope: ConstrainScope) {
        return positionEndBesideAnchor(scope)
    }

}
