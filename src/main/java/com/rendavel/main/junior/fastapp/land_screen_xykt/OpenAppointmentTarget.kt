/*
 * Picks where an appointment tap leads: the appointment course when there is no lesson, the
 * learning chart for AI classes, and otherwise the teacher's profile through the ARouter
 * ProfileService. If that lookup yields no ProfileService, the as? cast gives null and nothing
 * opens.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.log.Param

internal class OpenAppointmentTarget(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val onRoute: (path: String, params: Param, isFinish: Boolean) -> Unit
) : () -> Unit {

    override fun invoke() = openAppointmentTarget()

    private fun openAppointmentTarget() {
        // Branch order matters. lessonid 0 is tested first, so an AI class without a lesson still
        // goes to openAppointmentCourse.
        when {
            appointment.lessonid == 0L -> openAppointmentCourse(context, onRoute)
            appointment.isAiClass -> openLearningChart(appointment.nextlessoninfo!!.kid, onRoute)
            else -> {
                (ARouter.getInstance().build("/app_common/service/profile")
                    .navigation() as? ProfileService)
                    ?.openProfile(context, appointment.teacher, true)
            }
        }
    }

}
