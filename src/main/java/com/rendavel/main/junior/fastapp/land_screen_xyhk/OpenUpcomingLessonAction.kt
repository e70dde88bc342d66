/*
 * Click action for an upcoming lesson that chooses its destination from the appointment's lesson
 * id.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import com.obvalia.log.Param
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

class OpenUpcomingLessonAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val callback: (String, Param, Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        // A lessonid of 0 opens the appointment page. Any other value opens the learning chart for
        // nextlessoninfo's kid, which must then be non-null.
        if (appointment.lessonid == 0L) {
            openAppointment(context, callback)
        } else {
            openLearningChart(appointment.nextlessoninfo!!.kid, callback)
        }
    }
}
