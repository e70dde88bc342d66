/*
 * Builds a constraint that insets a view horizontally from its parent and places it below a
 * reference view, choosing one of two top gaps.
 */
package com.rendavel.my.widgets

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class HeaderOffsetConstraint(
    private val margin: Float,
    private val reference: ConstrainedLayoutReference,
    private val useFirst: Boolean,
    private val firstOffset: Float,
    private val secondOffset: Float
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // Float values are wrapped directly as dp, so a margin of 16f gives 16.dp on both start
        // and end.
        scope.start.linkTo(scope.parent.start, Dp(margin))
        scope.end.linkTo(scope.parent.end, Dp(margin))
        // For example, useFirst = false with secondOffset = 12f places the top 12.dp below
        // reference.bottom, and firstOffset is ignored.
        scope.top.linkTo(anchor = reference.bottom, margin = Dp(if (useFirst) firstOffset else secondOffset))
    }
}
