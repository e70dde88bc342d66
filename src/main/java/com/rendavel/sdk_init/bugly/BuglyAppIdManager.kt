/*
 * Returns a fixed Bugly app id string for the running app variant. Variant checks run in order,
 * and the first true check decides the id. When no check matches, the final id is returned.
 */
package com.rendavel.sdk_init.bugly

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AppInstanceHelper

/**
 * Picks the Bugly app id that matches the running app variant.
 */
object BuglyAppIdManager {
    fun getBuglyAppId():String {
        return if (AppInstanceHelper.getAppHelper().isFirstAppVariant()) {
            "BUGLY_APP_ID_1"
        } else if (AppInstanceHelper.getAppHelper().isSecondAppVariant()) {
            // The second variant splits on sdkAppId: an exact match with "palfih-global" picks id
            // 2, and any other value picks id 3.
            if ("palfih-global" == BaseApp.getInstance().sdkAppId) {
                "BUGLY_APP_ID_2"
            } else {
                "BUGLY_APP_ID_3"
            }
        } else if (AppInstanceHelper.getAppHelper().isThirdAppVariant()) {
            "BUGLY_APP_ID_4"
        } else if (AppInstanceHelper.getAppHelper().isFourthAppVariant()) {
            "BUGLY_APP_ID_5"
        } else if (AppInstanceHelper.getAppHelper().isFifthAppVariant()) {
            "BUGLY_APP_ID_6"
        } else if (AppInstanceHelper.getAppHelper().isSixthAppVariant()) {
            "BUGLY_APP_ID_7"
        } else  if (AppInstanceHelper.getAppHelper().isSeventhAppVariant()) {
            "BUGLY_APP_ID_8"
        }  else {
            "BUGLY_APP_ID_9"
        }
    }
}
