package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

// 自定义 lambda 表达式
internal val constrainToParent: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top, margin = 15.dp)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}
