/*
 * Constrains a layout's start to the reference's start and its top to the reference's bottom, each
 * with a 9 dp margin.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainAnchors(private val reference: ConstrainedLayoutReference) {

    fun ConstrainScope.constrainAnchors() {
        start.linkTo(reference.start, 9.dp)
        top.linkTo(reference.bottom, 9.dp)
    }
}
