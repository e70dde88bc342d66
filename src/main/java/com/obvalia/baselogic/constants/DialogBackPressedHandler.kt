/*
 * Lets a registered callback consume back presses first; when no callback is set,
 * handleBackPressed returns false.
 */
package com.obvalia.baselogic.constants

import android.app.Activity

object DialogBackPressedHandler {
    /**
     * 弹窗优先处理返回键
     *
     */
    var handler: ((Activity) -> Boolean) ?= null

    fun handleBackPressed(activity: Activity): Boolean {
        return handler?.invoke(activity) ?: false
    }
}
