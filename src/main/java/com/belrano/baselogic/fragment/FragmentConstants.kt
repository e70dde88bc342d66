/*
 * Holds the argument key that BaseFragment reads to decide whether the nav bar is shown.
 */
package com.belrano.baselogic.fragment

class FragmentConstants {
    companion object {

        /**设置是否显示fragment导航栏控件，默认显示  */
        const val FRAGMENT_SHOW_NAV_BAR = "fragmentShowNavBar"
    }
}
