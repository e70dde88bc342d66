/*
 * Picks the Bugly app id for the running app variant by testing AppInstanceHelper's variant checks
 * in a fixed order, and falls back to a default id when none of them match.
 */
package com.obvalia.baselogic.base.bugly

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AppInstanceHelper

/**
 * 初始化 bugly 时需要根据不同 flavor 使用不同的 appId
 */
object BuglyAppIdManager {
    fun getAppId(): String {
        // The first true check wins, so an instance for which several checks are true gets the
        // earlier id.
        return if (AppInstanceHelper.getInstance().isReadApp()) {
            "YOUR_BUGLY_APP_ID_READ"
        } else if (AppInstanceHelper.getInstance().isGlobalApp()) {
            // Global builds are split by channel: only the exact channel "palfih-global" gets the
            // global id, and any other channel, including null, gets the other global id.
            if ("palfih-global" == BaseApp.instance().getChannel()) {
                "YOUR_BUGLY_APP_ID_GLOBAL"
            } else {
                "YOUR_BUGLY_APP_ID_GLOBAL_OTHER"
            }
        } else if (AppInstanceHelper.getInstance().isEvalPaperApp()) {
            "YOUR_BUGLY_APP_ID_EVALPAPER"
        } else if (AppInstanceHelper.getInstance().isTufuApp()) {
            "YOUR_BUGLY_APP_ID_TUFU"
        } else if (AppInstanceHelper.getInstance().isTufuEvalPaperApp()) {
            "YOUR_BUGLY_APP_ID_TUFU_EVALPAPER"
        } else if (AppInstanceHelper.getInstance().isPeilianApp()) {
            "YOUR_BUGLY_APP_ID_PEILIAN"
        } else if (AppInstanceHelper.getInstance().isPaperApp()) {
            "YOUR_BUGLY_APP_ID_PAPER"
        } else {
            "YOUR_BUGLY_APP_ID_DEFAULT"
        }
    }
}
