package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.constraintlayout.compose.ConstrainScope

// 自定义 lambda 表达式
internal val ConstrainToParentEdges: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    top.linkTo(parent.top)
}
