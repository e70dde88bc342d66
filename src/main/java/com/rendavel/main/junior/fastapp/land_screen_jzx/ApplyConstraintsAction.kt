/*
 * Supplies a ConstrainScope block that calls linkTo on two values from the scope against two
 * values from composableRef, each with the same 10 dp margin.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ApplyConstraintsAction(
    private val composableRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        val margin = 10
        scope.b().linkTo(composableRef.a(), margin.dp)
        scope.f().linkTo(composableRef.d(), margin.dp)
    }
}
