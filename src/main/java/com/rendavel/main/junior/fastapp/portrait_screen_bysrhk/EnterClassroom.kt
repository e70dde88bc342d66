/*
 * Click action that enters the classroom for an appointment along one of two paths. For a vice
 * course it builds a recorded-lesson detail request with lessonid and kid, bound to the context's
 * lifecycle, and leaves entry to EnterClassroomListener once the response arrives. Otherwise it
 * logs a reserve click event and routes straight to the classroom builder as a single-class
 * course.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

private class EnterClassroom(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.isViceCourse()) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(EnterClassroomListener(context, appointment))
                .build()
        } else {
            TKLog.logNamedParam("room_enter_click_reserve", Param().apply {
                put("lessonid", appointment.lessonid)
            })
            // The route is opened on the context when it is an Activity, otherwise on the current
            // activity held by BaseApp.
            RouterConstants
                .openRoute(
                    if (context is Activity) context else BaseApp.currentActivity,
                    "/classroom/service/classroom/builder",
                    Param().apply {
                        // The route key is lessonId in camel case, unlike the lessonid key used
                        // for the log event and the request.
                        put("lessonId", appointment.lessonid)
                        put("courseType", CourseType.kSingleClass.code)
                    }
                )
        }
    }
}
