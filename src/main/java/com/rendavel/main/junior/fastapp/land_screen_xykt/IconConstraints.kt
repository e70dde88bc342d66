/*
 * Compose ConstraintLayout rule that positions a child entirely against one sibling. It links b()
 * to the reference's a() and f() to its d(), each with a 10.dp margin.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class IconConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.b().linkTo(reference.a(), 10.dp)
        scope.f().linkTo(reference.d(), 10.dp)
    }
}
