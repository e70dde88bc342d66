/*
 * Sends the teacher or student leave-classroom request for a lesson and turns a successful
 * response into a listener call. Each request passes its finished task to a private handler. That
 * handler calls its listener only when the response check passes and the body has ent; otherwise
 * the listener is never called, so callers get no failure signal. The poster-share request reads
 * no response.
 */
package cn.obvalia.talk.module.classroom.leave

import com.belrano.baselogic.popup.popuplist.PopupManager
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ExitClassroomOperation {
    fun requestTeacherLeave(lessonId: Long, listener: OnTeacherLeaveClassroom) {
        HttpTaskBuilder("/ugc/curriculum/leave/class/teacher")
            .a("lessonid", lessonId)
            .n {
                handleTeacherLeaveResult(listener, it)
            }.d()
    }

    fun requestStudentLeave(lessonId: Long, listener: OnStudentLeaveClassroom) {
        HttpTaskBuilder("/ugc/curriculum/leave/class/student")
            .a("lessonid", lessonId)
            .n {
                handleStudentLeaveResult(listener, it)
            }.d()
    }

    fun requestPosterShare(lessonId: Long){
        HttpTaskBuilder("/market/introduction/poster/share/star")
            .a("uid", lessonId)
            .d()
    }

    private fun handleTeacherLeaveResult(listener: OnTeacherLeaveClassroom, task: HttpTask) {
        if (task.b.a && task.b.d.has("ent")) {
            val ent = task.b.d.optJSONObject("ent")
            val trialReport = ent.optString("trailreport")
            // optLong yields 0 when orderid is absent, so a listener cannot tell a missing order
            // from order id 0.
            val orderid = ent.optLong("orderid")
            val afterClassUrl = ent.optString("after_class_url")
            listener.onTeacherLeave(trialReport, ent,orderid,afterClassUrl)
        }
    }

    private fun handleStudentLeaveResult(listener: OnStudentLeaveClassroom, task: HttpTask) {
        if (task.b.a && task.b.d.has("ent")) {
            val array = task.b.d.optJSONArray("ent")
            val popList = ArrayList<PopupObject>()
            // A non-array ent gives an empty list, and the listener is still called with it.
            if (null != array) {
                for (idx in 0 until array.length()) {
                    val item = array.optJSONObject(idx)
                    popList.add(
                        PopupObject(
                            item.optInt("alerttype"),
                            item
                        )
                    )
                }
            }
            // Type-302 popups are cleared before the new list is delivered, even when that list is
            // empty.
            PopupManager.getInstance().removeByType(302)
            listener.onStudentLeave(popList)
        }
    }

    interface OnTeacherLeaveClassroom {
        fun onTeacherLeave(
            trailReport: String?,
            data: JSONObject,
            orderid:Long,
            afterClassUrl:String?
        )
    }

    interface OnStudentLeaveClassroom {
        fun onStudentLeave(list: ArrayList<PopupObject>)
    }

    interface OnGetPosterAfterClass
}
