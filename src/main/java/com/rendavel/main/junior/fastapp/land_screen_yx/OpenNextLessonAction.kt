/*
 * Opens the appointment flow when the appointment has no lesson (lessonid 0), and otherwise the
 * learning chart for the next lesson's kid. There is no other branch, so nextlessoninfo must be
 * non-null whenever lessonid is nonzero, or the !! throws.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.log.Param

class OpenNextLessonAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val callback: (path: String, param: Param?, quitAPP: Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        openNextLesson()
    }

    private fun openNextLesson() {
        when {
            appointment.lessonid == 0L -> openAppointment(context, callback)
            else -> openLearningChart(appointment.nextlessoninfo!!.kid, callback)
        }
    }
}
