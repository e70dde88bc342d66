/*
 * Links h() to e().e(), and f() to e().d() with 15.dp; ClassroomLayoutContent applies it to the
 * poster column.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ClassroomSecondaryConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.h().linkTo(constrainAs.e().e())
        constrainAs.f().linkTo(constrainAs.e().d(), margin = 15.dp)
    }
}
