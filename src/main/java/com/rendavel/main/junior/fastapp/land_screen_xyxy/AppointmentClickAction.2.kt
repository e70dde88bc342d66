/*
 * Click handler that opens the appointment course through the callback when the recent
 * appointment's lessonid is 0, and otherwise opens the learning chart for the kid of its next
 * lesson.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

internal class AppointmentClickAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val function: Function3<String?, String, Long, Unit>
) : () -> Unit {

    override fun invoke() {
        if (appointment.lessonid == 0L) {
            openAppointmentCourse(context, function)
        } else {
            openLearningChart(appointment.nextlessoninfo!!.kid, function)
        }
    }
}
