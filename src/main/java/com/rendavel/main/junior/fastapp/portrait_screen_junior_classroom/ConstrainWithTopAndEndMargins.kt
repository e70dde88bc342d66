/*
 * Places an element 12dp in from the start of it and with its bottom 8dp above itRef's top, so it
 * sits just over itRef.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainWithTopAndEndMargins(
    private val it: ConstrainedLayoutReference,
    private val itRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.start.linkTo(it.start, 12.dp)
        c.bottom.linkTo(itRef.top, margin = 8.dp)
    }
}
