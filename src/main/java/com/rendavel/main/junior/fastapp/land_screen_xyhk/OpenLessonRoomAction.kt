/*
 * Builds a deferred click handler with two ways into a lesson room. Vice courses build an HTTP
 * task for the record lesson detail by lessonid and kid. It is tied to the context's lifecycle,
 * and ClassroomEnterListener handles its result.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

fun OpenLessonRoomAction(
    appointment: RecentAppointment,
    context: Context,
): () -> Unit {
    return {
        if (appointment.isViceCourse) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail").putParam("lessonid", appointment.lessonid)
                .putParam("kid", appointment.kid).setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(ClassroomEnterListener(context, appointment)).build()
        } else {
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            // Other appointments log this event with the lessonid and open the classroom builder
            // route as a single class, passing the lesson under the camel-case key "lessonId".
            TKLog.logEvent("room_enter_click_reserve", param)
            // 非 Activity 上下文时使用当前顶部 Activity
            val activity: Activity = (context as? Activity) ?: BaseApp.currentActivity
            val routeParam = Param()
            routeParam.put("lessonId", appointment.lessonid)
            routeParam.put("courseType", CourseType.kSingleClass.code)
            RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", routeParam)
        }
    }
}
