package com.obvalia.baselogic.fragment

import com.obvalia.log.Param

/**
 * 用于fragment提供自定义接口
 */
interface BaseExportMethodFragment {
    /**
     * 用来让fragment执行接口
     */
    fun runFragmentMethod(param: Param): Boolean
}
