package com.obvalia.padmain.listeners

import com.obvalia.log.Param

/**
 * Lets an inner element of an adapter item handle its own click without triggering the whole item.
 */
interface AdapterHalfClickListener {

    /**
     * 当 Adapter 中条目存在条目内部点击元素不想传递给整个条目的时候
     * 内部 View 控件宿主通过 onHalfClick 处理点击
     */
    fun onHalfClick(key: String, param: Param, value: String)
}
