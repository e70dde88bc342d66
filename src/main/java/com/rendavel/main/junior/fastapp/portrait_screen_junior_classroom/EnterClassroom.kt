/*
 * Starts classroom entry for an appointment along one of two paths. A vice course first requests
 * the recorded lesson detail, and ClassroomEntryListener enters the classroom when the response
 * arrives. Any other course logs a click event and opens the classroom builder route directly as a
 * single class.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

internal class EnterClassroom(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.isViceCourse()) {
            // The listener keeps this appointment so it can pass coursewareid and lessonid along
            // with the ids from the response.
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(
                    ClassroomEntryListener(
                        context,
                        appointment
                    )
                )
                .build()
        } else {
            TKLog.logNamedParam(
                "room_enter_click_reserve",
                Param().apply { put("lessonid", appointment.lessonid) })
            // A context that is not an Activity falls back to BaseApp.currentActivity. The route's
            // Param uses lessonId, while the log event above uses lessonid.
            RouterConstants.openRoute(
                context as? Activity ?: BaseApp.currentActivity, "/classroom/service/classroom/builder",
                Param().apply {
                    put("lessonId", appointment.lessonid)
                    put("courseType", CourseType.kSingleClass.code)
                }
            )
        }
    }
}
