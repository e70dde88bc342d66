/*
 * Links c() to e().b() with 15.dp, and h() to e().e(); ClassroomLayoutContent applies it to the
 * banner box.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ClassroomTertiaryConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.c().linkTo(constrainAs.e().b(), margin = 15.dp)
        constrainAs.h().linkTo(constrainAs.e().e())
    }
}
