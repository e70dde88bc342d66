/*
 * A constraint block bound to one layout reference. It sets only the top and end, so the start and
 * bottom stay free for other constraints to fix.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 将组件顶部和末端以 12dp 边距约束到参考元素。
 */
class ReferenceConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> kotlin.Unit {

    override fun invoke(scope: ConstrainScope): kotlin.Unit {
        scope.top.linkTo(reference.top, 12.dp)
        scope.end.linkTo(reference.end, 12.dp)
    }
}
