package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionTopAndEndOffset(
    private val textName: ConstrainedLayoutReference,
    private val tag: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionTopAndEndOffset(constrainScope: ConstrainScope) {
        // Each axis follows a separate reference: textName ending at 120 and tag ending at 40 put
        // the item's start at 128 and its top at 57.
        constrainScope.start.linkTo(
            anchor = textName.end,
            margin = 8.dp
        )
        constrainScope.top.linkTo(
            anchor = tag.bottom,
            margin = 17.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionTopAndEndOffset(scope)
    }

}
