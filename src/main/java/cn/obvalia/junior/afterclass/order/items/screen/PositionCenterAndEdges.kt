package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionCenterAndEdges(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionCenterAndEdges(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
            margin = 15.dp
        )
        // Linking both top and bottom to the anchor centres the item: an anchor from 40 to 80 and
        // an item 20 high give the item a top of 50.
        constrainScope.bottom.linkTo(anchor = anchor.bottom)
        constrainScope.top.linkTo(anchor = anchor.top)
    }

    override fun invoke(scope: ConstrainScope) {
        return positionCenterAndEdges(scope)
    }

}
