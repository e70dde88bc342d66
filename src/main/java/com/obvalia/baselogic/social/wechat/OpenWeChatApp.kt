/*
 * Maps each app role to a WeChat open-platform credential set and picks the set for the running
 * app.
 */
package com.obvalia.baselogic.social.wechat

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AppInstanceHelper

/**
 * Open平台微信AppInfo
 * [appId] 微信appID
 * [appSecret] 微信AppSecretId
 * [appKey] 模板ID
 */
data class OpenWeChatApp(
    val appId: String,
    val appSecret: String,
    val appKey: String
) {
    companion object {
        /**
         * Keys are read only by getCurrent; a key absent from the map would make getCurrent return
         * null.
         */
        private val appsByRole = hashMapOf(
            "junior" to OpenWeChatApp(
                "YOUR_JUNIOR_APP_ID",
                "YOUR_JUNIOR_APP_SECRET",
                "YOUR_JUNIOR_TEMPLATE_ID"),
            "parent" to OpenWeChatApp(
                "YOUR_PARENT_APP_ID",
                "YOUR_PARENT_APP_SECRET",
                "YOUR_PARENT_TEMPLATE_ID"),
            "junior_reso" to OpenWeChatApp(
                "YOUR_JUNIOR_RESO_APP_ID",
                "YOUR_JUNIOR_RESO_APP_SECRET",
                "YOUR_JUNIOR_RESO_TEMPLATE_ID"),
            "teacher" to OpenWeChatApp(
                "YOUR_TEACHER_APP_ID",
                "YOUR_TEACHER_APP_SECRET",
                "YOUR_TEACHER_TEMPLATE_ID"),
            "teacher_first" to OpenWeChatApp(
                "YOUR_TEACHER_FIRST_APP_ID",
                "YOUR_TEACHER_FIRST_APP_SECRET",
                "YOUR_TEACHER_FIRST_TEMPLATE_ID"),
            "student" to OpenWeChatApp(
                "YOUR_STUDENT_APP_ID",
                "YOUR_STUDENT_APP_SECRET",
                "YOUR_STUDENT_TEMPLATE_ID"),
            "junior_le" to OpenWeChatApp(
                "YOUR_JUNIOR_LE_APP_ID",
                "YOUR_JUNIOR_LE_APP_SECRET",
                "YOUR_JUNIOR_LE_TEMPLATE_ID")
        )

        /**
         * Checks run in order teacher, junior, parent, and anything else falls to student. A
         * teacher app picks teacher_first when BaseApp.isVariantApp() returns true, otherwise
         * teacher. A junior app checks isVariantApp first (junior_reso), then the "weixindev"
         * channel (junior_le), and otherwise uses junior.
         */
        fun getCurrent(): OpenWeChatApp? {
            return if (AppInstanceHelper.getAppHelper().isTeacherApp()) {
                if (BaseApp.isVariantApp())
                    appsByRole["teacher_first"]
                else
                    appsByRole["teacher"]
            } else if (AppInstanceHelper.getAppHelper().isJuniorApp()) {
                val app = if (BaseApp.isVariantApp()) appsByRole["junior_reso"]
                else if ("weixindev" == AppInstanceHelper.getAppHelper().channel) appsByRole["junior_le"]
                else appsByRole["junior"]
                app
            } else if (AppInstanceHelper.getAppHelper().isParentApp()) {
                appsByRole["parent"]
            } else {
                appsByRole["student"]
            }
        }
    }

    /**
     * Lists all three fields, appSecret included.
     */
    override fun toString(): String {
        return "OpenWeChatApp(appId=$appId, appSecret=$appSecret, appKey=$appKey)"
    }
}
