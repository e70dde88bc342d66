/*
 * Constraint object pinning start, top and end to the parent, so the element is centered
 * horizontally; its vertical position rests on the top link alone.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.constraintlayout.compose.ConstrainScope

internal object AlignToParentEdgesConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(parent.end)
        }
    }
}
