/*
 * Constraint block that pins start and end to the parent's edges and top to the parent's top,
 * leaving bottom unconstrained.
 */
package com.rendavel.my.widgets

import androidx.constraintlayout.compose.ConstrainScope

internal object HeaderAnchorOne : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(scope.parent.top)
    }
}
