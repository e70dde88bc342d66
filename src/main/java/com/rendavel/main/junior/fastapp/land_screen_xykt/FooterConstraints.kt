/*
 * Compose ConstraintLayout rule placing a child relative to a sibling. f() links to the
 * reference's b(), c() links to the parent's b() with 15.dp, and b() and h() link to the parent's
 * a() and e().
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class FooterConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        f().linkTo(reference.b())
        c().linkTo(parent.b(), 15.dp)
        b().linkTo(parent.a())
        h().linkTo(parent.e())
    }
}
