/*
 * Click handler that picks between the generic appointment flow and the next lesson's chart: a
 * lessonid of 0 runs openAppointment, and any other value calls openChart.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.log.Param

internal class OpenLessonOrNextLessonAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val callback: (route: String?, param: Param, isLogin: Boolean) -> Unit
) : () -> Unit {
    // 打开下一个课程或进行操作处理
    fun openLessonOrNextLesson() {
        if (appointment.lessonid == 0L) {
            openAppointment(context, callback)
        } else {
            // nextlessoninfo must be non-null whenever lessonid is non-zero, because !! throws
            // otherwise.
            openChart(appointment.nextlessoninfo!!.kid, callback)
        }
    }

    override fun invoke() {
        openLessonOrNextLesson()
    }
}
