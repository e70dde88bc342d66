/*
 * Callback through which list items pass a route, parameters and tag upward.
 */
package com.obvalia.baselogic.fragment

import com.obvalia.log.Param

/**
 * 可以用于recycleview半点击事件
 */
interface AdapterHalfClickListener {
    fun onHalfClick(route: String, params: Param, tag: String)
}
