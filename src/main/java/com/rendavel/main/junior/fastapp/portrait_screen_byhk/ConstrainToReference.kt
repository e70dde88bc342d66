/*
 * Constraint block for ConstraintLayout in Compose that puts a child 12 dp below the reference and
 * 12 dp in from its start.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainToReference(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(reference.bottom, 12.dp)
        scope.start.linkTo(reference.start, 12.dp)
    }
}
