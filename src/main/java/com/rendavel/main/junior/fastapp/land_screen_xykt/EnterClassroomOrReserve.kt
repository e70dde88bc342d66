/*
 * Enters the classroom for a tapped appointment along one of two paths. Vice courses first build a
 * lesson record detail request, tied to the context's lifecycle, and ClassroomEnterListener enters
 * the classroom from its response. Other lessons log a reserve click and route straight to the
 * classroom builder as a single-class course.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

internal class EnterClassroomOrReserve(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {

    override fun invoke() = enterClassroomOrReserve()

    private fun enterClassroomOrReserve() {
        if (appointment.isViceCourse) {
            HttpTaskBuilder(
                "/kidapi/ugc/curriculm/record/lesson/detail"
            )
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(ClassroomEnterListener(context, appointment))
                .build()
        } else {
            // This Param serves only the log event and uses the key lessonid, while the route
            // below needs its own Param keyed lessonId.
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            TKLog.logNamedParam("room_enter_click_reserve", param)
            // A context that is not an Activity falls back to BaseApp.currentActivity for the
            // route.
            val activity = (context as? Activity) ?: BaseApp.currentActivity
            val params = Param()
            params.put("lessonId", appointment.lessonid)
            params.put("courseType", CourseType.kSingleClass.code)
            RouterConstants.openRoute(
                activity,
                "/classroom/service/classroom/builder",
                params
            )
        }
    }
}
