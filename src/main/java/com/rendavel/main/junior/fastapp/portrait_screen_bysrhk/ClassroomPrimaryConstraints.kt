/*
 * Constraint lambda that links the h(), f() and c() anchors to e().e(), e().d() and e().b()
 * respectively, all without margin.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.constraintlayout.compose.ConstrainScope

object ClassroomPrimaryConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.h().linkTo(constrainAs.e().e())
        constrainAs.f().linkTo(constrainAs.e().d())
        constrainAs.c().linkTo(constrainAs.e().b())
    }
}
