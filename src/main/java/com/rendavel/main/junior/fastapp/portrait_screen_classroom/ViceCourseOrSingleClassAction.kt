/*
 * Enters an appointment's lesson by one of two paths. For a vice course, it requests the lesson
 * detail over HTTP with a lifecycle owner built from the context, and ClassroomEnterListener
 * enters the classroom when the response arrives. For any other appointment, it logs a click event
 * and routes straight to the classroom builder as a single class.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

internal class ViceCourseOrSingleClassAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.isViceCourse()) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(ClassroomEnterListener(context, appointment))
                .build()
        } else {
            val parma = Param()
            parma.put("lessonid", appointment.lessonid)
            TKLog.logNamedParam("room_enter_click_reserve", parma)

            // A context that is not an Activity falls back to BaseApp.currentActivity, so the
            // route still has a host to open from.
            val activity = (context as? Activity) ?: BaseApp.currentActivity

            val routerParam = Param()
            routerParam.put("lessonId", appointment.lessonid)
            routerParam.put("courseType", CourseType.kSingleClass.code)
            RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", routerParam)
        }
    }
}
