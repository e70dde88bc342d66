/*
 * Groups several HTTP requests about students and invitations. Each request is built with
 * HttpTaskBuilder from a path and parameters and tied to an optional LifecycleOwner. Each public
 * request method pairs with a private parse method, which checks task.result.success, reads fields
 * from the response's ent object and passes them to a nullable callback interface. The requests
 * are started by build() and return nothing, so results arrive only through the callbacks. A null
 * callback lets the request run but drops its result.
 */
package cn.obvalia.talk.module.my.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object StudentOperation {

    interface OnGetInviteStudentAward {

        fun onAward(money: Int, score: Int)

    }

    /**
     * Calls onAward only when the request succeeds; a failed request produces no callback at all.
     */
    private fun parseInviteStudentAward(award: OnGetInviteStudentAward?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            award?.onAward(ent.optInt("money"), ent.optInt("score"))
        }
    }

    fun requestInviteStudentAward(owner: LifecycleOwner?, award: OnGetInviteStudentAward?) {
        HttpTaskBuilder("/ugc/tearating/teacher/invite/info")
            .setLifecycleOwner(owner)
            .setListener {
                parseInviteStudentAward(award, it)
            }
            .build()
    }

    interface OnGetInviteStudentRoute {

        fun onRoute(route: String)

    }

    private fun parseInviteStudentRoute(route: OnGetInviteStudentRoute?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            route?.onRoute(ent.optString("route"))
        }
    }

    fun requestInviteStudentRoute(
        owner: LifecycleOwner?,
        teacherId: Long,
        route: OnGetInviteStudentRoute?
    ) {
        HttpTaskBuilder("/teacherop/invite/route/get")
            .putParam("teaid", teacherId)
            .setLifecycleOwner(owner)
            .setListener {
                parseInviteStudentRoute(route, it)
            }
            .build()
    }

    interface OnGetStudentStudyLength {

        fun onLength(classCount: Int, classTime: Int)

    }

    /**
     * Unlike the award and route parsers, this always reports exactly once. A failed request or a
     * missing ent object both give zero counts; for example, a success whose ent lacks classtime
     * gives onLength(classcount, 0).
     */
    private fun parseStudentStudyLength(length: OnGetStudentStudyLength?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            length?.onLength(ent?.optInt("classcount") ?: 0, ent?.optInt("classtime") ?: 0)
        } else {
            length?.onLength(0, 0)
        }
    }

    fun requestStudentStudyLength(owner: LifecycleOwner?, length: OnGetStudentStudyLength?) {
        HttpTaskBuilder("/ugc/curriculum/student/classinfo/get")
            .setLifecycleOwner(owner)
            .setListener {
                parseStudentStudyLength(length, it)
            }
            .build()
    }

    interface OnGetStudentLevel {

        fun onLevel(level: String)

        fun onFailure(msg: String?)
    }

    /**
     * On success it passes the level string, or an empty string when ent is absent. On failure it
     * passes the task's error message to onFailure.
     */
    private fun parseStudentLevel(level: OnGetStudentLevel?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            level?.onLevel(ent?.optString("level") ?: "")
        } else {
            level?.onFailure(task.result.getErrorMessage())
        }
    }

    fun requestStudentLevel(owner: LifecycleOwner?, userId: Long, level: OnGetStudentLevel?) {
        HttpTaskBuilder("/userinfo/level/get/v2")
            .putParam("uid", userId)
            .setLifecycleOwner(owner)
            .setListener {
                parseStudentLevel(level, it)
            }.build()
    }

    interface OnRemindStudent {

        fun onSuccess()

        fun onFailure(msg: String?)

    }

    private fun parseRemindStudent(student: OnRemindStudent?, task: HttpTask) {
        if (task.result.success) {
            student?.onSuccess()
        } else {
            student?.onFailure(task.result.getErrorMessage())
        }
    }

    /**
     * Sends the teacher id, student id and remind text as teaid, stuid and remark; both success
     * and failure reach the callback through parseRemindStudent.
     */
    fun remindStudent(
        owner: LifecycleOwner?,
        teacherId: Long,
        studentId: Long,
        remind: String,
        student: OnRemindStudent?
    ) {
        HttpTaskBuilder("/order/student/suggest/set")
            .putParam("teaid", teacherId)
            .putParam("stuid", studentId)
            .putParam("remark", remind)
            .setLifecycleOwner(owner)
            .setListener {
                parseRemindStudent(student, it)
            }
            .build()
    }
}
