/*
 * Anchors an element's start edge on the parent's end edge and sets its bottom 20dp above the
 * reference's top.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class EndAfterReferenceConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.end)
            bottom.linkTo(reference.top, margin = 20.dp)
        }
    }
}
