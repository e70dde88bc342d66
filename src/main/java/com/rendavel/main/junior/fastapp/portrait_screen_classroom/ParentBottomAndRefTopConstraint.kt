/*
 * Centers a composable horizontally in its parent and makes its vertical span run from a
 * reference's bottom to the parent's bottom. None of the links has a margin.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ParentBottomAndRefTopConstraint(private val ref: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(scope.parent.start)
        scope.top.linkTo(ref.bottom)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
