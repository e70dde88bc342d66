/*
 * Shared constraint that attaches a composable to its parent's top, start and end edges, with no
 * margins.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.constraintlayout.compose.ConstrainScope

internal val ParentEdgesConstraint: (ConstrainScope) -> Unit = { scope ->
    scope.top.linkTo(scope.parent.top)
    scope.end.linkTo(scope.parent.end)
    scope.start.linkTo(scope.parent.start)
}
