/*
 * Enters a lesson's classroom in one of two ways. Vice courses first request the recorded lesson
 * detail, and ClassroomTaskListener enters the room record from that response. Other lessons log a
 * click event and open the single-class classroom route right away. An instance is itself a () ->
 * Unit, so it works as a click handler.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

internal class EnterClassroomAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    // 处理点击事件
    fun enterClassroom() {
        if (appointment.isViceCourse) {
            // 先请求课程详情，再进入教室
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(ClassroomTaskListener(context, appointment))
                .build()
        } else {
            val params = Param().apply {
                put("lessonid", appointment.lessonid)
            }
            TKLog.logNamedParam("room_enter_click_reserve", params,)
            // Falls back to the app's current activity when context is not an Activity.
            val act = (context as? Activity) ?: BaseApp.currentActivity
            val param = Param().apply {
                // The route key is camel-case lessonId, unlike the lessonid key used for the log.
                put("lessonId", appointment.lessonid)
                put("courseType", CourseType.kSingleClass.code)
            }
            RouterConstants.openRoute(act, "/classroom/service/classroom/builder", param)
        }
    }

    override fun invoke() {
        enterClassroom()
    }
}
