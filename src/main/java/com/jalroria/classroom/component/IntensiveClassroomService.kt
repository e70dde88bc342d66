/*
 * Opens an interactive classroom from route parameters, either at once or after asking the server
 * which room to enter. parseData copies the route Param into the private fields, and startService
 * reads them, so parseData has to run first; every field stays 0 when its key is missing. When
 * stamp is 0 the parsed lessonId and roomId are launched directly. Otherwise requestLessonInfo
 * sends kid and stamp, handleLessonInfo unpacks the response into an OnGetCourseDetail callback,
 * and that callback launches the room, either straight away or once the user confirms a dialog.
 * Both outcomes of the lookup are logged with the time they took.
 */
package com.jalroria.classroom.component

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper
import com.rendavel.onlineclass.router.ClassroomRouter
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject

/**
 * 进入互动课堂，有stamp时先查询课堂信息
 * */
@Route(path = "/classroom/aiclass/direct/enter")
class IntensiveClassroomService : RendaVelProvider() {

    /**
     * Read from "starttime" and handed to setStudentId in launchClassroom.
     */
    private var startTime = 0L // 开始时间戳
    /**
     * 0, which is also the value when "stamp" is absent, means the server lookup is skipped.
     */
    private var stamp = 0L
    private var lessonId = 0L
    private var roomId = 0L
    private var courseId = 0L
    private var studentId = 0L
    private var secretVersion = 0
    private var interactiveClassType = 0

    /**
     * Returns false only for a null activity. Otherwise it returns true before the asynchronous
     * lookup finishes, so true does not mean the classroom opened.
     */
    override fun startService(activity: Activity?): RouteResult {
        if (activity == null) {
            return RouteResult(false)
        }
        if (stamp == 0L) {
            //直接进入课室
            launchClassroom(activity, lessonId, roomId)
        } else {
            // Captured once so both callbacks can log the elapsed milliseconds since the request
            // started.
            val currentTime = System.currentTimeMillis()
            // Passes no lifecycle owner, and the studentId and stamp fields as the lookup keys.
            requestLessonInfo(null, studentId, stamp, object : OnGetCourseDetail {
                override fun onError(error: String?) {
                    RendavelToastUtils.showToast(error)
                    val param = Param().apply {
                        put("elapsed", System.currentTimeMillis() - currentTime)
                        put("kid", studentId)
                        put("stamp", stamp)
                        put("status", 0)
                        // A null error is logged as "server error", while the toast above receives
                        // the raw value.
                        put("error", error ?: "server error")
                    }
                    TKLog.logEvent(9153, param)
                }

                // These lessonId and roomId parameters shadow the fields, so the server's values
                // are launched here, not the parsed ones.
                override fun onGetCourseDetail(lessonId: Long, roomId: Long, status: Int) {
                    Param().apply {
                        put("elapsed", System.currentTimeMillis() - currentTime)
                        put("kid", studentId)
                        put("stamp", stamp)
                        put("status", 200)
                        TKLog.logEvent(9153, this)
                    }
                    // status is the server's roomuserstatus: 0 launches at once, and any other
                    // value shows the tips dialog. Declining the dialog opens nothing.
                    if (status == 0) {
                        launchClassroom(activity, lessonId, roomId)
                    } else {
                        ClassRoomDilaogHelper.showEnterClassRoomTips(activity, object : ClassRoomDilaogHelper.EnterClassRoomTipsListener {
                            override fun onResult(confirm: Boolean) {
                                if (confirm) {
                                    launchClassroom(activity, lessonId, roomId)
                                }
                            }
                        })
                    }
                }
            })
        }
        return RouteResult(true)
    }

    /**
     * Keys are lowercase route names, and each missing key falls back to 0.
     */
    override fun parseData(param: Param) {
        this.startTime = param.getLong("starttime", 0L)
        this.stamp = param.getLong("stamp", 0L)
        this.lessonId = param.getLong("lessonid", 0L)
        this.roomId = param.getLong("roomid", 0L)
        this.courseId = param.getLong("cid", 0L)
        this.studentId = param.getLong("kid", 0L)
        this.secretVersion = param.getInt("secver", 0)
        this.interactiveClassType = param.getInt("interactiveclasstype", 0)
    }

    private fun requestLessonInfo(
        owner: LifecycleOwner?,
        studentId: Long,
        stamp: Long,
        callback: OnGetCourseDetail
    ) {
        // The response goes only to the finish listener, which turns it into one of the callback's
        // two calls.
        HttpTaskBuilder("/ugc/interactclass/classroomtime/lesson/info")
            .setLifecycleOwner(owner)
            .addParam("kid", studentId)
            .addParam("stamp", stamp)
            .setFinishListener { task ->
                handleLessonInfo(callback, task)
            }.execute()
    }

    /**
     * The setters receive values in this fixed pairing: courseId→setRoomId,
     * studentId→setStartTime, classMode→setEndTime, grade→setSubjectId, startTime→setStudentId,
     * secretVersion→setRoomType, interactiveClassType→setDuration.
     */
    private fun launchClassroom(activity: Activity, classMode: Long, grade: Long) {
        ClassroomRouter.create()
            .setRoomId(courseId)
            .setStartTime(studentId)
            .setEndTime(classMode)
            .setSubjectId(grade)
            .setStudentId(startTime)
            .setRoomType(secretVersion)
            .setDuration(interactiveClassType)
            .openClassRoom(activity, 2)
    }

    companion object {

        /**
         * When the request succeeds but "ent" or "classroominfo" is missing, neither callback
         * method is called, so nothing is logged, shown or launched. A missing roomuserstatus
         * reads as 0 and leads to a direct launch, and missing ids read as 0.
         */
        private fun handleLessonInfo(detail: OnGetCourseDetail?, task: HttpTask) {
            if (task.result.success) {
                val tt: JSONObject? = task.result.data
                val ent: JSONObject? = tt?.optJSONObject("ent")
                if (ent != null) {
                    val status = ent.optInt("roomuserstatus")
                    val classroomInfo = ent.optJSONObject("classroominfo")
                    if (classroomInfo != null) {
                        detail?.onGetCourseDetail(
                            classroomInfo.optLong("lessonid"),
                            classroomInfo.optLong("roomid"),
                            status
                        )
                    }
                }
            } else {
                // Only a failed result reaches onError, with the task's error message.
                detail?.onError(task.result.errorMessage())
            }
        }
    }
}
