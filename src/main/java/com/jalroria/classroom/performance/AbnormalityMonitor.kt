/*
 * Keeps a snapshot of classroom info in shared preferences so it can be reported later. saveInfo
 * writes the snapshot, and uploadInBackground reads it on a new thread, clears it and logs it as
 * event 9009. clearCache drops the snapshot without reporting it.
 */
package com.jalroria.classroom.performance

import android.text.TextUtils
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.SPUtil
import org.json.JSONObject

class AbnormalityMonitor {

    companion object {

        private const val INFO_KEY = "class_room_info"

        fun saveInfo() {
            SPUtil.putString(INFO_KEY, NewClassRoomHelper.appendRoomId(null).toString())
        }

        // Reports the info left over from the previous session and clears it
        private fun uploadCachedInfo() {
            val strInfo = SPUtil.getString(INFO_KEY, "")
            // Clearing before parsing means a malformed snapshot is discarded, not retried on
            // every later upload.
            clearCache()
            if (!TextUtils.isEmpty(strInfo)) {
                try {
                    val info = JSONObject(strInfo!!)
                    TKLog.logEvent(9009, Param.fromJson(info))
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }

        fun uploadInBackground() {
            Thread {
                uploadCachedInfo()
            }.start()
        }

        fun clearCache() {
            SPUtil.putString(INFO_KEY, "")
        }

    }

}
