package com.obvalia.baselogic.arse

import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.helper.AppHelper

/**
 * Facts about the installed package, such as the channel it was built for.
 */
class PackageHelper private constructor() {

    fun getHelper(): AppHelper = AppInstanceHelper.getAppHelper()

    /**
     * The distribution channel of this build ("googleplay", "huawei", "log", ...).
     */
    fun getChannel(): String = getHelper().channel

    companion object {
        @JvmField
        val instance = PackageHelper()

        fun getInstance(): PackageHelper = instance
    }
}
