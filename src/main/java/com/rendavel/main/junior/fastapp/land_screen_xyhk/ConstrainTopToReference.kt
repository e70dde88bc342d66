/*
 * Returns a constraint block that spans the element between the parent's start and end, centring
 * it horizontally, with a 10 dp gap below the reference.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

fun ConstrainTopToReference(reference: ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    return {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(reference.bottom, margin = 10.dp) // 顶部位于参考组件底部下方
    }
}
