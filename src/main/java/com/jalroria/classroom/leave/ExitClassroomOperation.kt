/*
 * Sends the classroom-exit HTTP requests through HttpTaskBuilder and turns their JSON replies into
 * listener callbacks. Each method builds a task, adds its single parameter and executes it. The
 * student reply's ent array becomes a list of PopupObject items, and the teacher reply's ent
 * object is split into report fields. A listener is called only when the reply succeeds and
 * contains ent, so a failed request gives the caller no callback at all.
 */
package com.jalroria.classroom.leave

import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ExitClassroomOperation {

    /**
     * No listener is set on this task, so its reply is ignored.
     */
    fun postPosterShare(uid: Long){
        HttpTaskBuilder("/market/introduction/poster/share/star")
                .addParam("uid", uid)
                .execute()
    }

    fun requestStudentLeave(lessonId : Long,
                            listener : OnStudentLeaveClassroom) {

        HttpTaskBuilder("/ugc/curriculum/leave/class/student")
                .addParam("lessonid", lessonId)
                .setListener { response ->
                    if (response.result.success && response.result.data.has("ent")) {
                        val jsonArray = response.result.data.optJSONArray("ent")
                        val items = ArrayList<PopupObject>()
                        // If ent is not an array, optJSONArray returns null, count becomes 0 and
                        // the listener receives an empty list.
                        val count = jsonArray?.length() ?: 0
                        for (i in 0 until count) {
                            val obj = jsonArray.optJSONObject(i)
                            // optInt yields 0 when alerttype is missing.
                            val type = obj.optInt("alerttype")
                            items.add(PopupObject(type, obj))
                        }
                        PopupManager.instance().trigger(302)
                        listener.onPopupsReceived(items)
                    }
                }
                .execute()
    }

    fun requestTeacherLeave(lessonId: Long,
                            listener: OnTeacherLeaveClassroom) {

        HttpTaskBuilder("/ugc/curriculum/leave/class/teacher")
                .addParam("lessonid", lessonId)
                .setListener { response ->
                    if (response.result.success && response.result.data.has("ent")) {
                        // When ent is not an object, an empty JSONObject is used instead, so the
                        // fields below read as empty strings and orderid reads as 0.
                        val data = response.result.data.optJSONObject("ent") ?: JSONObject()
                        val report = data.optString("trailreport")
                        val orderId = data.optLong("orderid")
                        val afterClassUrl = data.optString("after_class_url")
                        listener.onReportReceived(report, data, orderId, afterClassUrl)
                    }
                }
                .execute()
    }

    interface OnTeacherLeaveClassroom {
        fun onReportReceived(report: String,
                             data: JSONObject,
                             orderId : Long,
                             afterClassUrl: String)
    }

    interface OnGetPosterAfterClass {

    }

    interface OnStudentLeaveClassroom {
        fun onPopupsReceived(popups : ArrayList<PopupObject>)
    }

}
