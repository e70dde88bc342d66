/*
 * Card click handler that picks a destination from the appointment: a lessonid of 0 opens the
 * appointment course, otherwise the next lesson's learning chart opens.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

class CardClickAction(private val appointment: RecentAppointment, private val context: Context) :
    () -> Unit {
    override fun invoke() {
        if (appointment.lessonid == 0L) {
            routeToAppointmentCourse(context)
        } else {
            // A nonzero lessonid needs nextlessoninfo to be set, or the !! throws.
            val nextlessoninfo: RecentAppointment.Nextlessoninfo = appointment.nextlessoninfo!!
            routeToLearningChart(nextlessoninfo.kid)
        }
    }

}
