/*
 * Constraint block that places a composable inside the given reference's top-start corner, with
 * its top 10 dp below the reference's top and its start 10 dp in from the reference's start. Its
 * end and bottom are left unconstrained.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopStartInsetLink(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(anchor = reference.top, margin = 10.dp)
        scope.start.linkTo(anchor = reference.start, margin = 10.dp)
    }
}
