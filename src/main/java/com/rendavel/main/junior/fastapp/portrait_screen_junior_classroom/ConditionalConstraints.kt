/*
 * Constrains an element that is always centred horizontally in its parent, with haveAskedLeave
 * choosing its vertical placement.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConditionalConstraints(
    private val haveAskedLeave: Boolean,
    private val itView: ConstrainedLayoutReference,
    private val itRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.start.linkTo(c.parent.start)
        c.end.linkTo(c.parent.end)
        // Linking both top and bottom centres it vertically: over itView's span when leave was
        // asked, otherwise in the gap between itRef's bottom and the parent's bottom.
        when {
            haveAskedLeave -> {
                c.top.linkTo(itView.top)
                c.bottom.linkTo(itView.bottom)
            }
            else -> {
                c.top.linkTo(itRef.bottom)
                c.bottom.linkTo(c.parent.bottom)
            }
        }
    }
}
