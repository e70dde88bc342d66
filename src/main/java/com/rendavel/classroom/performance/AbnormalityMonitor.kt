/*
 * Keeps one snapshot of the classroom's common log parameters in the key-value store and later
 * reports it under log type 9009. saveInfo overwrites the snapshot and clearSavedInfo blanks it.
 * reportInBackground reads, clears and logs the snapshot on a new thread.
 */
package com.rendavel.classroom.performance

import android.text.TextUtils
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.storage.AppKeyValueStore
import org.json.JSONObject

class AbnormalityMonitor {

    companion object {
        fun clearSavedInfo() {
            AppKeyValueStore.putString(CLASS_ROOM_INFO, "")
        }

        fun saveInfo() {
            val params: Param = NewClassRoomHelper.addCommonParams(null)
            AppKeyValueStore.putString(CLASS_ROOM_INFO, params.toString())
        }

        fun reportInBackground() {
            Thread { reportSavedInfo() }.start()
        }

        private fun reportSavedInfo() {
            val info = AppKeyValueStore.getStringWithDefault(CLASS_ROOM_INFO, "")
            // The snapshot is cleared before parsing, so one that fails to parse is dropped rather
            // than reported again on the next call.
            clearSavedInfo()

            if (!TextUtils.isEmpty(info)) {
                try {
                    val logData: JSONObject = JSONObject(info!!)
                    TKLog.logToOtherLogger(9009, Param.fromJson(logData))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        private val CLASS_ROOM_INFO = "class_room_info"
    }
}
