/*
 * Routes a request to open an intensive classroom from parsed route parameters. parseData must run
 * before startService, because startService and openClassroom read only the fields it fills;
 * fields left unset stay 0. When stamp is 0, the classroom opens at once with the parsed lesson
 * and room ids. Otherwise requestCourseDetail asks the server for those ids by kid and stamp and
 * reports back through OnGetCourseDetail. Both server outcomes are logged with the elapsed time,
 * and a non-zero user status goes through a confirmation dialog before the classroom opens.
 */
package com.rendavel.classroom.component

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.helper.ClassRoomDialogHelper
import com.rendavel.classroom.router.ClassroomRouter
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils

@Route(path = "/classroom/aiclass/direct/enter")
class IntensiveClassroomService : RendaVelProvider() {

    private var lessonid: Long = 0
    private var roomid: Long = 0
    private var cid: Long = 0
    private var kid: Long = 0
    private var secver: Int = 0
    private var starttime: Long = 0
    private var stamp: Long = 0
    private var classType: Int = 0

    override fun parseData(param: Param) {
        starttime = param.getLong("starttime", 0L)
        stamp = param.getLong("stamp", 0L)
        lessonid = param.getLong("lessonid", 0L)
        roomid = param.getLong("roomid", 0L)
        cid = param.getLong("cid", 0L)
        kid = param.getLong("kid", 0L)
        secver = param.getInt("secver", 0)
        classType = param.getInt("interactiveclasstype", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        activity?.let {
            // A zero stamp means no server lookup: the lesson and room ids already parsed are used
            // as they are.
            if (stamp == 0L) {
                openClassroom(it, lessonid, roomid)
            } else {
                // Start time for the elapsed milliseconds logged in both callbacks.
                val timeStart = System.currentTimeMillis()
                requestCourseDetail(null, kid, stamp, object : OnGetCourseDetail {
                    override fun onError(errorMessage: String?) {
                        RendavelToastUtils.showLongToast(errorMessage)

                        val param = Param()
                        param.put("elapsed", System.currentTimeMillis() - timeStart)
                        param.put("kid", kid)
                        param.put("stamp", stamp)
                        // Failures log status 0 and fall back to a fixed text when the server gave
                        // no message.
                        param.put("status", 0)
                        param.put("error", errorMessage ?: "server error")

                        TKLog.logToOtherLogger(
                            9153,
                            param
                        )
                    }

                    override fun onSuccess(lessonid: Long, roomid: Long, status: Int) {
                        val param = Param()
                        param.put("elapsed", System.currentTimeMillis() - timeStart)
                        param.put("kid", kid)
                        param.put("stamp", stamp)
                        param.put("status", 200)

                        TKLog.logToOtherLogger(
                            9153,
                            param
                        )
                        // Status 0 lets the user enter. Any other value asks first and opens only
                        // if the dialog reports enter as true, so declining does nothing.
                        if (status == 0) {
                            openClassroom(it, lessonid, roomid)
                        } else {
                            ClassRoomDialogHelper.showEnterClassRoomTips(it, object :
                                ClassRoomDialogHelper.EnterClassRoomTipsListener {
                                override fun onResult(enter: Boolean) {
                                    if (enter) {
                                        openClassroom(it, lessonid, roomid)
                                    }
                                }

                            })
                        }
                    }
                })
            }
            // True is returned as soon as the lookup is started, before its result is known; only
            // a null activity yields false.
            return RouteResult(true)
        }
        return RouteResult(false)
    }

    private fun openClassroom(activity: Activity, lessonid: Long, roomid: Long) {
        // Lesson and room ids come from the arguments, which may be the server's values, while
        // cid, kid, start time, secver and class type always come from the parsed fields.
        ClassroomRouter.create().setCid(cid).setKid(kid).setLessonId(lessonid)
            .setRoomId(roomid).setStartTime(starttime).setSecVer(secver).setIntensiveType(classType)
            .openClassRoom(activity, 2)
    }

    private fun requestCourseDetail(
        lifecycle: LifecycleOwner?,
        kid: Long,
        stamp: Long,
        listener: OnGetCourseDetail?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/lesson/info")
            .setLifecycleOwner(lifecycle)
            .putParam("kid", kid)
            .putParam("stamp", stamp)
            .setListener {
                // A successful reply that lacks ent or classroominfo calls neither listener
                // method, so no toast, log or classroom follows.
                if (it.result.success) {
                    val data = it.result.data
                    val ent = data?.optJSONObject("ent")
                    if (ent != null) {
                        // optInt gives 0 when roomuserstatus is absent, which the caller treats as
                        // allowed to enter; missing ids likewise come back as 0.
                        val roomuserstatus = ent.optInt("roomuserstatus")
                        val classroominfo = ent.optJSONObject("classroominfo")
                        if (classroominfo != null) {
                            listener?.onSuccess(classroominfo.optLong("lessonid"), classroominfo.optLong("roomid"), roomuserstatus)
                        }
                    }
                } else {
                    listener?.onError(it.result.errorMessage)
                }
            }
            .build()
    }
}
