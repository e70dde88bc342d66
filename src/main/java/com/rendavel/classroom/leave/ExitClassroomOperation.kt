/*
 * Sends the leave-class requests and turns each reply into callback data. A student reply's "ent"
 * array becomes a list of PopupObject, each typed by its "alerttype". Before that list is handed
 * on, queued popups of type 302 are cleared. A teacher reply's "ent" object is split into trial
 * report, order id and after-class URL. Failed replies, or replies without "ent", invoke no
 * callback.
 */
package com.rendavel.classroom.leave

import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ExitClassroomOperation {
    interface OnStudentLeaveClassroom {
        fun onPopupObjects(popupObjects: ArrayList<PopupObject>)
    }

    interface OnTeacherLeaveClassroom {
        fun onTeacherLeave(trialReport: String?, jData: JSONObject, orderId: Long, afterClassUrl: String?)
    }

    interface OnGetPosterAfterClass

    //海报分享加星请求
    fun requestPosterShareStar(uid: Long) {
        // No listener is set, so the reply is ignored.
        HttpTaskBuilder("/market/introduction/poster/share/star")
            .putParam("uid", uid)
            .build()
    }

    //请求学生离开教室逻辑
    fun requestStudentLeave(lessonId: Long, onStudentLeaveClassroom: OnStudentLeaveClassroom) {
        HttpTaskBuilder("/ugc/curriculum/leave/class/student")
            .putParam("lessonid", lessonId)
            .setListener { task: HttpTask ->
                handleStudentLeave(onStudentLeaveClassroom, task)
            }
            .build()
    }

    private fun handleStudentLeave(onStudentLeaveClassroom: OnStudentLeaveClassroom, task: HttpTask) {
        if (!task.result.success || !task.result.data.has("ent")) {
            return
        }
        // If "ent" is not an array, size is 0 and an empty list is still delivered.
        val jArray = task.result.data.optJSONArray("ent")
        val popupObjects = ArrayList<PopupObject>()
        val size = jArray?.length() ?: 0
        for (i in 0 until size) {
            val popupJson = jArray!!.optJSONObject(i)
            // A missing "alerttype" becomes 0, which ClassroomLeavingHandler does not map to any
            // popup.
            val popupType: Int = popupJson.optInt("alerttype")
            popupObjects.add(PopupObject(popupType, popupJson))
        }
        // This drops any type-302 popups still queued, so a new list does not show alongside stale
        // ones.
        PopupManager.getInstance().removeByType(302)
        onStudentLeaveClassroom.onPopupObjects(popupObjects)
    }

    fun requestTeacherLeave(lessonId: Long, onTeacherLeaveClassroom: OnTeacherLeaveClassroom) {
        HttpTaskBuilder("/ugc/curriculum/leave/class/teacher")
            .putParam("lessonid", lessonId)
            .setListener { task: HttpTask ->
                handleTeacherLeave(onTeacherLeaveClassroom, task)
            }
            .build()
    }

    private fun handleTeacherLeave(onTeacherLeaveClassroom: OnTeacherLeaveClassroom, task: HttpTask) {
        if (!task.result.success || !task.result.data.has("ent")) {
            return
        }
        // A missing or non-object "ent" gives an empty object, so every field below takes its
        // default.
        val jData = task.result.data.optJSONObject("ent") ?: JSONObject()
        val trialReport = jData.optString("trailreport")
        // A missing "orderid" becomes 0, which stops the teacher flow unless a trial report
        // exists.
        val orderId = jData.optLong("orderid")
        val afterClassUrl = jData.optString("after_class_url")
        onTeacherLeaveClassroom.onTeacherLeave(trialReport, jData, orderId, afterClassUrl)
    }
}
