/*
 * Opens a lesson's detail when invoked, choosing by appointment type. For a vice course it sends
 * an HTTP request for the recorded lesson detail, and CourseDetailResultListener enters the
 * classroom from the reply. Any other course logs a click event and routes straight to the
 * classroom builder as a single class.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

class OpenCourseDetailAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        openCourseDetail()
    }

    private fun openCourseDetail() {
        when {
            appointment.isViceCourse -> {
                // The lifecycle owner and listener are set before build(). The reply is handled in
                // CourseDetailResultListener, not here.
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .putParam("lessonid", appointment.lessonid)
                    .putParam("kid", appointment.kid)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                    .setListener(CourseDetailResultListener(context, appointment))
                    .build()
            }

            else -> {
                TKLog.logNamedParam(
                    "room_enter_click_reserve",
                    Param().apply { put("lessonid", appointment.lessonid) }
                )

                // Falls back to BaseApp.currentActivity when the context is not an Activity. The
                // vice-course path instead hands the context on to be cast.
                RouterConstants.openRoute(
                    (context as? Activity) ?: BaseApp.currentActivity,
                    "/classroom/service/classroom/builder",
                    Param().apply {
                        put("lessonId", appointment.lessonid)
                        put("courseType", CourseType.kSingleClass.code)
                    }
                )
            }
        }
    }
}
