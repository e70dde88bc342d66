package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionLeftBesideAnchor(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionLeftBesideAnchor(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
            margin = 15.dp
        )
        // Linking top and bottom to the anchor's edges splits the leftover height evenly: an
        // anchor 30 high and an item 10 high leave 10 above and 10 below.
        constrainScope.top.linkTo(anchor = anchor.top)
        constrainScope.bottom.linkTo(anchor = anchor.bottom)
    }

    override fun invoke(scope: ConstrainScope) {
        return positionLeftBesideAnchor(scope)
    }

}
