/*
 * Click handler for a recent-appointment card that chooses one of three routes. A lessonid of 0
 * calls routeToAppointmentCourse, an AI class opens the learning chart for the next lesson's kid,
 * and any other appointment opens the teacher's profile.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService

internal class AppointmentClickAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // This check runs first, so an appointment with no lesson never reaches the nextlessoninfo
        // dereference.
        if (appointment.lessonid == 0L) {
            routeToAppointmentCourse(context)
        } else if (appointment.isAiClass()) {
            routeToLearningChart(appointment.nextlessoninfo!!.kid);
        } else {
            val profileService =
                ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
            profileService?.openProfile(context, appointment.teacher, true)
        }
    }
}
