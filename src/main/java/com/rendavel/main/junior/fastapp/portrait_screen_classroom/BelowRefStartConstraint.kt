/*
 * Puts a composable inside a reference's top-start corner by linking its top and start to the
 * reference's top and start, each with a 12 dp margin.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowRefStartConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(ref.top, 12.dp)
        scope.start.linkTo(ref.start, 12.dp)
    }
}
