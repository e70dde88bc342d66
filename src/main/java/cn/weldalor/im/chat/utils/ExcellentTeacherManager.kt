/*
 * Caches three flags per teacher uid and tells registered listeners when a teacher's entry
 * arrives. requestTeacherInfo posts a request only for uids not yet cached. onTeacherInfoResponse
 * parses the reply, stores an entry and notifies listeners with that uid. The query methods read
 * the cache and answer false for any uid without an entry, so callers request first and query
 * again when notified.
 */
package cn.weldalor.im.chat.utils

import cn.weldalor.im.util.ImServerHelper
import com.obvalia.network.HttpTask
import org.json.JSONObject

object ExcellentTeacherManager {

    /**
     * Filled only when a response arrives, so repeated requests for one uid before then each go to
     * the server.
     */
    private val teacherDataMap = mutableMapOf<Long, ExcellentTeacherData>()
    private val updateListeners = mutableListOf<ExcellentTeacherDataUpdate>()

    private fun getTeacherData(teacherId: Long): ExcellentTeacherData? {
        return teacherDataMap[teacherId]
    }

    private fun notifyUpdate(teacherId: Long) {
        for (update in updateListeners) {
            update.onTeacherDataUpdate(teacherId)
        }
    }

    private fun onTeacherInfoResponse(task: HttpTask) {
        var result = task.result
        if (result.success) {
            val data = result.data
            if (data == null) {
                return
            }
            // A missing level, or a uid of 0 or below, leaves the cache unchanged and notifies no
            // one.
            val ent = data.optJSONObject("ent") ?: return
            val teacherInfo = ent.optJSONObject("kidteacherinfo") ?: return
            val teacherUid = teacherInfo.optLong("uid", 0)
            if (teacherUid <= 0) {
                return
            }
            // excellentTeacher is true only when the numeric field equals exactly 100; missing
            // fields count as 0 or false.
            teacherDataMap[teacherUid] = ExcellentTeacherData(
                    excellentTeacher = teacherInfo.optInt("excellentteacher", 0) == 100,
                    isTopExcellentTeacher = teacherInfo.optBoolean("istopbonus", false),
                    isFullAttendanceExcellentTeacher = teacherInfo.optBoolean("isfullattendancebonus", false),
            )
            // Listeners are called in the order they were added.
            notifyUpdate(teacherUid)

        }
    }


    fun addUpdateListener(listener: ExcellentTeacherDataUpdate) {
        updateListeners.add(listener)
    }

    fun isExcellentTeacher(teacherId: Long): Boolean {
        return getTeacherData(teacherId)?.excellentTeacher ?: false
    }

    fun isFullAttendanceExcellentTeacher(teacherId: Long): Boolean {
        return getTeacherData(teacherId)?.isFullAttendanceExcellentTeacher ?: false
    }

    fun isTopExcellentTeacher(teacherId: Long): Boolean {
        return getTeacherData(teacherId)?.isTopExcellentTeacher ?: false
    }

    fun removeUpdateListener(listener: ExcellentTeacherDataUpdate) {
        updateListeners.remove(listener)
    }

    fun requestTeacherInfo(teacherUid: Long) {
        if (getTeacherData(teacherUid) != null) {
            return
        }

        val server = ImServerHelper.getInstance()
        val param = JSONObject()
        param.put("uid", teacherUid)
        server.post("/teacherapi/teachermg/official/teacher/info/get", param) { task ->
            onTeacherInfoResponse(task)
        }
    }
}
