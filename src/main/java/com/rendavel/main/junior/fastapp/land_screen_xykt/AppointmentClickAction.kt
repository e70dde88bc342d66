/*
 * Click handler for a recent appointment: when lessonid is 0 it opens the appointment course,
 * otherwise the learning chart for the next lesson's kid.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import com.obvalia.log.Param
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

internal class AppointmentClickAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val block: (String, Param, Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        if (appointment.lessonid == 0L) {
            openAppointmentCourse(context, block)
        } else {
            // A nonzero lessonid requires nextlessoninfo to be set, or the non-null assertion
            // throws.
            appointment.nextlessoninfo!!.let { nextLessonInfo ->
                openLearningChart(nextLessonInfo.kid, block)
            }
        }
    }
}
