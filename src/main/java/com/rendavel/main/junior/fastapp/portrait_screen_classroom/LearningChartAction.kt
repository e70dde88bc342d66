/*
 * Calls routeToAppointmentCourse when lessonid is 0 and otherwise opens the learning chart for the
 * next lesson's kid. Unlike AppointmentClickAction, it has no AI-class or profile branch.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

internal class LearningChartAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.lessonid == 0L) {
            routeToAppointmentCourse(context)
        } else {
            routeToLearningChart(appointment.nextlessoninfo!!.kid);
        }
    }
}
