/*
 * Constraint block that pins a composable's top, start and end to its parent and leaves its bottom
 * unconstrained.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentEdgesLink : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(scope.parent.start)
    }
}
