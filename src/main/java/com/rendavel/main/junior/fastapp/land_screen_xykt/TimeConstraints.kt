/*
 * Compose ConstraintLayout rule with the same links as ButtonConstraints: f() to the parent's d(),
 * and h() to the reference's a() with a 20.dp margin.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TimeConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        f().linkTo(parent.d())
        h().linkTo(reference.a(), 20.dp)
    }
}
