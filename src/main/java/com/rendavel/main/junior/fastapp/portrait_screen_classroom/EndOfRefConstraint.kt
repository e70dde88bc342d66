/*
 * Puts a composable in a reference's bottom-end corner by linking its end to the reference's end
 * with 12 dp and its bottom to the reference's bottom with 8 dp.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class EndOfRefConstraint(private val ref: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(ref.end, 12.dp)
        scope.bottom.linkTo(ref.bottom, 8.dp)
    }
}
