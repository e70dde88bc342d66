/*
 * Status bar height in dp when ImmersionUtil reports immersion enabled, otherwise 0. As a
 * top-level val it is evaluated only once.
 */
package com.obvalia.compose.utils

import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil

val statusBarHeight = if (ImmersionUtil.isEnabled()) {
    AndroidPlatformUtil.pxToDp(
        AndroidPlatformUtil.getStatusBarHeight(ContextUtil.getAppContext()).toFloat(),
        ContextUtil.getAppContext()
    )
} else {
    0f
}
