/*
 * Anchors an element inside the reference's top-end corner, 12dp down from its top and 12dp in
 * from its end; the other edges stay free.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainWithReferenceMargins(
    private val it: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.top.linkTo(it.top, 12.dp)
        c.end.linkTo(it.end, 12.dp)
    }
}
