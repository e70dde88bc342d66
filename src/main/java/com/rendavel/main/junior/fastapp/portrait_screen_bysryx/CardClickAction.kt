/*
 * A card tap callback: an appointment whose lessonid is 0 opens the appointment course screen, and
 * any other appointment opens its next lesson's learning chart.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

class CardClickAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> kotlin.Unit {
    override fun invoke(): kotlin.Unit {
        onCardClick()
    }

    private fun onCardClick() {
        if (appointment.lessonid == 0L) {
            navigateToAppointmentCourse(context)
        } else {
            // The !! throws if nextlessoninfo is null for a nonzero lessonid.
            navigateToLearningChart(appointment.nextlessoninfo!!.kid)
        }
    }
}
