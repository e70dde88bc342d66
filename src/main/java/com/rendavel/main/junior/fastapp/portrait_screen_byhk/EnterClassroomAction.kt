/*
 * Enters the classroom for an appointment along one of two paths. Vice courses first fetch a
 * lesson detail record and hand the reply to EnterClassroomListener. Other courses log a click
 * event and route straight to the classroom builder with the single-class course type.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * EnterClassroomAction - 进入教室处理器
 */
class EnterClassroomAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        enterClassroom()
    }

    private fun enterClassroom() {
        if (appointment.isViceCourse()) {
            // The request is tied to the context's lifecycle through asLifecycleOwner, and the
            // actual entry happens only in the listener.
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(EnterClassroomListener(context, appointment))
                .build()
        } else {
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            TKLog.logNamedParam("room_enter_click_reserve", param)
            // Falls back to BaseApp.currentActivity when the context is not an Activity. The route
            // param uses the key lessonId, unlike the lowercase lessonid in the logged event.
            val activity = if (context is Activity) context else BaseApp.currentActivity
            val param2 = Param()
            param2.put("lessonId", appointment.lessonid)
            param2.put("courseType", CourseType.kSingleClass.getCode())
            RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param2)
        }
    }
}
