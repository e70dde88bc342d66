/*
 * Keeps the current classroom's room info in shared preferences under "class_room_info" so a later
 * launch() can report it as log event 9009. saveRoomInfo writes the JSON, launch reads and reports
 * it on a worker thread, and clearRoomInfo blanks it once it has been logged.
 */
package cn.obvalia.talk.module.classroom.performance

import android.text.TextUtils
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONObject

class AbnormityMonitor {

    companion object {

        // Reports the saved classroom info, if any, on a background thread and then clears it
        fun launch() {
            Thread {
                val spf = AppInstanceHelper.getAppHelper().getSharedPreferences()
                val json = spf.getString("class_room_info", "")
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // TextUtils.isEmpty is true for null, so by this point json is non-null
                        // and the assertion cannot throw.
                        val jsonObject = JSONObject(json!!)
                        TKLog.logEvent(9009, Param.fromJson(jsonObject))
                        // Clearing happens only after logEvent returns, so if parsing or logging
                        // throws, the stored value stays and the next launch tries again.
                        clearRoomInfo()
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }
            }.start()
        }

        fun saveRoomInfo() {
            val jsonObject = NewClassRoomHelper.appendRoomId(null)
            val spf = AppInstanceHelper.getAppHelper().getSharedPreferences()
            spf.edit().putString("class_room_info", jsonObject.toString()).apply()
        }

        fun clearRoomInfo() {
            val spf = AppInstanceHelper.getAppHelper().getSharedPreferences()
            // An empty string, not key removal, marks "nothing saved"; launch's isEmpty check
            // treats both the same.
            spf.edit().putString("class_room_info", "").apply()
        }
    }
}
