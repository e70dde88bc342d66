/*
 * Declares runFragmentMethod; BaseFragment implements it and returns false by default.
 */
package com.belrano.baselogic.fragment

import com.obvalia.log.Param

interface BaseExportMethodFragment {

    /**
     * 执行用户定义方法
     */
    fun runFragmentMethod(param: Param): Boolean
}
