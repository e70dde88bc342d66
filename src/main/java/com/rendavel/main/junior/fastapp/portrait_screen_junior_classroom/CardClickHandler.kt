/*
 * Routes a tap on an appointment card: lessonid 0 goes to routeToAppointmentCourse, an AI class
 * opens its learning chart, and any other lesson opens the teacher's profile.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService

internal class CardClickHandler(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.lessonid == 0L) {
            routeToAppointmentCourse(context)
        } else {
            if (appointment.isAiClass()) {
                // nextlessoninfo must be non-null for an AI class, or the !! throws.
                routeToLearningChart(appointment.nextlessoninfo!!.kid)
            } else {
                // If the route yields no ProfileService, as? gives null and the tap does nothing.
                val service = ARouter.getInstance().build("/app_common/service/profile").navigation()
                (service as? ProfileService)?.openProfile(context, appointment.teacher, true)
            }
        }
    }
}
