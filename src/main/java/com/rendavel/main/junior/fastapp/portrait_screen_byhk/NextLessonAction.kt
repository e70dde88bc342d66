/*
 * Opens the booking page when lessonid is 0. Otherwise it opens the learning chart for the kid in
 * nextlessoninfo, which must then be non-null for the !! to pass. These are the same first two
 * branches CardClickHandler takes.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

/**
 * NextLessonAction - 下节课打开处理器
 */
class NextLessonAction(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        openNextLesson()
    }

    private fun openNextLesson() {
        if (appointment.lessonid == 0L) {
            openAppointmentCourse(context)
        } else {
            openLearningChart(appointment.nextlessoninfo!!.kid)
        }
    }
}
