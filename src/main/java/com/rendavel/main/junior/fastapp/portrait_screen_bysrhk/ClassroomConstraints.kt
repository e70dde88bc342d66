package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * ConstraintLayout 约束描述（单例），实现 (ConstrainScope) -> Unit 接口。
 *
 * 用于 ConstraintLayout 中的 constrainAs(...) 代码块，统一给定：
 * - 左、右边都贴父容器，并各自留 15.dp 边距；
 * - 底部与父容器底部留 15.dp 边距。
 */
internal object ClassroomConstraints : (ConstrainScope) -> Unit {
    /**
     * 左边 start、右边 end、底部 bottom 各自贴父容器边界，边距 15.dp
     */
    override fun invoke(constrainScope: ConstrainScope) {
        applyConstraints(constrainScope)
    }

    /**
     * Only start, end and bottom are linked; top stays free, so the element sits at the bottom and
     * its height decides how far up it reaches.
     */
    fun applyConstraints(constraint: ConstrainScope) {
        constraint.apply {
            // 左边与父容器左边留 15.dp
            start.linkTo(parent.start, margin = 15.dp)
            // 右边与父容器右边留 15.dp
            end.linkTo(parent.end, margin = 15.dp)
            // 底部与父容器底部留 15.dp
            bottom.linkTo(parent.bottom, margin = 15.dp)
        }
    }
}
