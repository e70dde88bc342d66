/*
 * Constraint lambda that tucks an element into the bottom-start corner of a reference: its start
 * sits 10dp after the reference's start and its bottom 10dp above the reference's bottom.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AfterReferenceConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(reference.start, margin = 10.dp)
            bottom.linkTo(reference.bottom, margin = 10.dp)
        }
    }
}
