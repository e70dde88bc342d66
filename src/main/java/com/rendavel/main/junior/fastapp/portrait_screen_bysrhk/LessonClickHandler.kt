/*
 * Click callback that branches on lessonid: zero opens the appointment, and any other id opens the
 * learning chart for the next lesson's kid.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

private class LessonClickHandler(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        onLessonClicked()
    }

    private fun onLessonClicked() {
        if (appointment.lessonid == 0L) {
            openAppointment(context)
        } else {
            // A nonzero lessonid requires nextlessoninfo to be set, or the !! throws.
            val next = appointment.nextlessoninfo!!
            openLearningChart(next.kid)
        }
    }
}
