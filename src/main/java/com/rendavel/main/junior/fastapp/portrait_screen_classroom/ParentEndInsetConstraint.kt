/*
 * Shared constraint that puts a composable 15 dp from its parent's end and centers it vertically
 * in the parent.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal val ParentEndInsetConstraint: (ConstrainScope) -> Unit = { scope ->
    scope.end.linkTo(scope.parent.end, 15.dp)
    scope.top.linkTo(scope.parent.top)
    scope.bottom.linkTo(scope.parent.bottom)
}
