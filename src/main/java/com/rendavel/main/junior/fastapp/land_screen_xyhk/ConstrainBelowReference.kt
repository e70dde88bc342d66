/*
 * Returns a constraint block that insets the element 10 dp from the reference's start edge and 10
 * dp above its bottom edge.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

fun ConstrainBelowReference(reference: ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    return {
        start.linkTo(reference.start, margin = 10.dp)
        bottom.linkTo(reference.bottom, margin = 10.dp)
    }
}
