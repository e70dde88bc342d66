/*
 * Places an element 15dp in from the parent's end and centres it vertically on the reference,
 * since both its top and bottom link to that reference.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToReferenceBottom(
    private val it: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.end.linkTo(c.parent.end, 15.dp)
        c.top.linkTo(it.top)
        c.bottom.linkTo(it.bottom)
    }
}
