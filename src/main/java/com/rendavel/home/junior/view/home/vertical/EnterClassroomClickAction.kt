/*
 * Handles the enter-classroom button on an upcoming-lesson card. A disabled button does nothing
 * and a zero lesson id runs the fallback. Otherwise a click event is logged and the lesson is
 * opened in one of two ways. Main courses route straight to the classroom builder and log the
 * route result. Vice courses build a lesson-detail request whose ClassroomEnterListener enters the
 * classroom record.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

private class EnterClassroomClickAction(
    private val enabled: Boolean,
    private val appointment: RecentAppointment,
    private val fallback: () -> Unit,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        onEnterClassroomClick()
    }

    private fun onEnterClassroomClick() {
        if (!enabled) {
            return
        }
        if (appointment.lessonid == 0L) {
            fallback()
            return
        }
        UMAnalyticsHelper.onEvent(
            context, "LessonPath", "待学课时卡片-进入教室按钮点击"
        )
        if (!appointment.isViceCourse()) {
            // Falls back to BaseApp.currentActivity when the given context is not an Activity.
            val targetActivity =
                if (context is Activity) context else BaseApp.currentActivity
            // 正课进教室
            val param = Param()
            param.put("lessonId", appointment.lessonid)
            param.put("courseType", CourseType.kSingleClass.code)

            // This second Param holds only log fields. openRoute is evaluated inside its put, so
            // the route opens before room_enter_click_reserve is logged with its result.
            val pm = Param()
            pm.put("lessonid", appointment.lessonid)
            pm.put(
                "route",
                "/classroom/service/classroom/builder"
            )
            pm.put(
                "result",
                RouterConstants.openRoute(
                    targetActivity,
                    "/classroom/service/classroom/builder", param
                ).result
            )
            TKLog.logNamedParam("room_enter_click_reserve", pm)
        } else {
            // There is no currentActivity fallback here: a non-Activity context skips the request
            // entirely, and the listener later casts this same context to Activity.
            if (context is Activity) {
                HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .putParam("lessonid", appointment.lessonid)
                    .putParam("kid", appointment.kid)
                    .setLifecycleOwner(
                        HttpTaskBuilder.asLifecycleOwner(context)
                    )
                    .setListener(
                        ClassroomEnterListener(
                            context, appointment
                        )
                    )
                    .build()
            }
        }
    }
}
