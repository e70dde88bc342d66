/*
 * Click handler for a recent-appointment card that picks a destination from the appointment's
 * state. A lessonid of 0 means no lesson is booked, so it hands off to navigateToAppointmentCourse
 * with the context and route function. A booked AI class goes to navigateToLearningChart. Any
 * other booked lesson asks the router for a profile service and opens the teacher's profile; if
 * the router returns no ProfileService, the click does nothing.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.log.Param

internal class AppointmentClickAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val function: (String, Param, Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        if (0L == appointment.lessonid) {
            // 没有约课
            navigateToAppointmentCourse(context, function)
        } else {
            // nextlessoninfo is force-unwrapped here, so an AI-class appointment must carry
            // next-lesson info or this throws.
            if (appointment.isAiClass) {
                // AI课
                navigateToLearningChart(
                    appointment.nextlessoninfo!!.kid,
                    function
                )
            } else {
                // 有约课，走老师profile页面
                (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)
                    ?.openProfile(context, appointment.teacher, true)
            }
        }
    }
}
