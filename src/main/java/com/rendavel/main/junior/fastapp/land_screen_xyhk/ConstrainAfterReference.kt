/*
 * Returns a constraint block that links start and bottom to the reference's start and bottom with
 * 10 dp margins, placing the element inside the reference's lower-start corner.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

fun ConstrainAfterReference(reference: ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    return {
        start.linkTo(reference.start, margin = 10.dp)
        bottom.linkTo(reference.bottom, margin = 10.dp)
    }
}
