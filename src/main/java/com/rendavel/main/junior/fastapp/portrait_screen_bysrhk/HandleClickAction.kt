/*
 * Click handler for a recent appointment that picks its target from lessonid and holds no state
 * beyond the appointment and context.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

internal class HandleClickAction(private val appointment: RecentAppointment, private val context: Context) : () -> Unit {
    override fun invoke() {
        handleClick()
    }

    private fun handleClick() {
        // A lessonid of 0 is the case with no lesson.
        if (appointment.lessonid == 0L) {
            openAppointment(context)
        } else {
            // nextlessoninfo must be non-null when lessonid is nonzero, or the !! throws.
            openLearningChart(appointment.nextlessoninfo!!.kid)
        }
    }
}
