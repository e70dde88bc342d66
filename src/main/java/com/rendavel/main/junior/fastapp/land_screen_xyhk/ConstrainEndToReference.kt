/*
 * Returns a constraint block that centres the element horizontally by linking both start and end
 * to the parent, with its top 15 dp below the reference.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

fun ConstrainEndToReference(reference: ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    return {
        end.linkTo(parent.end)
        start.linkTo(parent.start)
        top.linkTo(reference.bottom, margin = 15.dp)
    }
}
