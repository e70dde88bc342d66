/*
 * Enters the classroom for an appointment when invoked, by one of two routes. For a vice course it
 * requests the lesson detail with lessonid and kid, tied to the context's lifecycle, and leaves
 * the classroom entry to ClassroomTaskListener. Otherwise it logs a click event and opens the
 * classroom builder route at once as a single-class course.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

internal class CourseTaskAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.isViceCourse()) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(ClassroomTaskListener(context, appointment))
                .build()
        } else {
            run {
                val hashMap3 = Param()
                hashMap3.put("lessonid", appointment.lessonid)
                //进入教室
                TKLog.logNamedParam("room_enter_click_reserve", hashMap3)
            }
            // A context that is not an Activity, such as an application context, is replaced by
            // BaseApp.currentActivity for the route.
            val activity = (if (context is Activity) context else null)
                ?: BaseApp.currentActivity
            val hashMap = Param()
            hashMap.put("lessonId", appointment.lessonid)
            hashMap.put("courseType", CourseType.kSingleClass.code)
            RouterConstants
                .openRoute(activity, "/classroom/service/classroom/builder", hashMap)
        }
    }
}
