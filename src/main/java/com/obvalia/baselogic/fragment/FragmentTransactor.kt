/*
 * Base for objects that open fragments or activities by route and forward back events. Subclasses
 * must handle fragment instances, activity starts and back events, while route-based fragment
 * opening does nothing unless it is overridden.
 */
package com.obvalia.baselogic.fragment

import androidx.fragment.app.Fragment

import com.obvalia.log.Param

/**
 * 用于管理fragment存储，和基于当前fragment向路由发起请求
 */
abstract class FragmentTransactor {

    /**
     * 通过arouter来转发fragment
     */
    open fun transactFragment(route: String, params: Param) {}

    /**
     * 转发一个fragment
     */
    abstract fun transactFragment(fragment: Fragment, params: Param)

    /**
     * 启动一个activity
     */
    abstract fun transactActivity(route: String, params: Param = Param()): Boolean

    /**
     * 用于包装原生activity的back事件，方便进行二次封装activity和fragment中传递back事件
     */
    abstract fun transactBack(code: Int = DEFAULT_TRANSACT_CODE, param: Param? = null)

    /**
     * Holds the back code used when a caller passes none.
     */
    companion object {
        // 默认的back code
        const val DEFAULT_TRANSACT_CODE = -1
    }
}
