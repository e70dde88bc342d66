/*
 * Compose ConstraintLayout rule that links the child's f() and h() to the parent's d() and e(),
 * with no margins.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.constraintlayout.compose.ConstrainScope

object BottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        f().linkTo(parent.d())
        h().linkTo(parent.e())
    }
}
