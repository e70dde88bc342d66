/*
 * Compose ConstraintLayout rule placing a child only against a sibling. c() links to the
 * reference's b() and h() to its e(), each with a 10.dp margin.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TitleConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        c().linkTo(reference.b(), 10.dp)
        h().linkTo(reference.e(), 10.dp)
    }
}
