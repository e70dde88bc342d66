package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PositionTopAndEndOffsetAlt(
    private val tutor: ConstrainedLayoutReference,
    private val role: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun positionTopAndEndOffsetAlt(constrainScope: ConstrainScope) {
        // Each axis follows a separate reference: tutor ending at 90 and role ending at 30 give a
        // start of 98 and a top of 36.
        constrainScope.start.linkTo(
            anchor = tutor.end,
            margin = 8.dp
        )
        constrainScope.top.linkTo(
            anchor = role.bottom,
            margin = 6.dp
        )
    }

    override fun invoke(scope: ConstrainScope) {
        return positionTopAndEndOffsetAlt(scope)
    }

}
