/*
 * A stateless constraint block, kept as one private object, that ties a composable's top, start
 * and end to the matching edges of its parent.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.constraintlayout.compose.ConstrainScope

/**
 * - 将组件顶部约束到父容器顶部，水平方向铺满父容器。
 */
private object ConstrainToParent : (ConstrainScope) -> kotlin.Unit {
    override fun invoke(scope: ConstrainScope): kotlin.Unit {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
