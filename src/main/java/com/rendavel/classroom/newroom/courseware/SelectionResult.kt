package com.rendavel.classroom.newroom.courseware

/**
 * 切换资料选中状态后的页面可消费结果。
 */
sealed class SelectionResult {
    /** 资料已加入选中集合。*/
    data object Added : SelectionResult()

    /** 资料已从选中集合移除。*/
    data object Removed : SelectionResult()

    /** 选中集合已达到上限。*/
    data object LimitReached : SelectionResult()

    /** 资料不可选。*/
    data object NotSelectable : SelectionResult()
}
