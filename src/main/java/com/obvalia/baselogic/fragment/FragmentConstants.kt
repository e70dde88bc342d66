/*
 * Argument keys that BaseFragment.onCreateView reads to set its child flag and its navigation bar
 * visibility.
 */
package com.obvalia.baselogic.fragment

class FragmentConstants {

    companion object {
        /**
         * 用来控制fragment是否是嵌套的
         */
        const val FRAGMENT_IS_CHILD = "fragmentIsChild"

        /**
         * 是否显示新版导航栏
         */
        const val FRAGMENT_SHOW_NAVIGATION_BAR_NEW = "fragmentShowNavBar"

        /**
         * 是否显示新版导航栏返回键
         */
        const val FRAGMENT_SHOW_NAVIGATION_BAR_BACK = "fragmentShowNavBack"
    }
}
