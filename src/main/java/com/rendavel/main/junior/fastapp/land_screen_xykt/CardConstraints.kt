/*
 * Compose ConstraintLayout rule that links the child's h() and b() to the parent's e() and a()
 * with no margin, and f() to the parent's d() with 10.dp.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object CardConstraints : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        h().linkTo(parent.e())
        b().linkTo(parent.a())
        f().linkTo(parent.d(), 10.dp)
    }
}
