/*
 * Click action that enters a lesson in one of two ways. Extension courses first request the
 * recorded-lesson detail by lessonid and kid, tied to the context's lifecycle. When the reply
 * arrives, ClassroomEnterListener opens the recorded classroom. Other lessons log a room-enter
 * click with the lessonid, then open the classroom builder route as a single class.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

internal class EnterCourseAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        if (appointment.isViceCourse) {
            // 拓展课
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(
                    ClassroomEnterListener(
                        context,
                        appointment
                    )
                )
                .build()
        } else {
            // 进入上课界面
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            TKLog.logNamedParam("room_enter_click_reserve", param)
            // A context that is not an Activity falls back to the app's current activity, which is
            // nullable; openRoute receives whatever results.
            val activity: Activity? = if (context is Activity) {
                context
            } else {
                BaseApp.currentActivity
            }
            val param1 = Param()
            // The route parameter key is lessonId, unlike the lessonid key used for the log above.
            param1.put("lessonId", appointment.lessonid)
            param1.put("courseType", CourseType.kSingleClass.code)
            RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param1)
        }
    }
}
