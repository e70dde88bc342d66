/*
 * Holds WeCom app identifiers. getTeacherApp returns the single "teacher" entry only when the app
 * helper's isTeacherApp() is true, and null otherwise.
 */
package com.obvalia.baselogic.social.wechat

import com.obvalia.utils.AppInstanceHelper

data class WeComApp(val appID: String, val agentId: String, val schema: String) {
    companion object {
        private val apps: HashMap<String, WeComApp> =
            hashMapOf("teacher" to WeComApp("WECOM_CORP_ID", "WECOM_AGENT_ID", "WECOM_AUTH_SCHEMA"))

        fun getTeacherApp(): WeComApp? {
            return if (AppInstanceHelper.getAppHelper().isTeacherApp()) apps["teacher"] else null
        }
    }
}
