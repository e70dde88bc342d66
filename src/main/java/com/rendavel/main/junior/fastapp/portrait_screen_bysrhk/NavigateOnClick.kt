/*
 * Click handler for an appointment card that picks one destination: a lesson id of 0 opens the
 * appointment flow, an AI class opens the learning chart for the next lesson's kid, and any other
 * case opens the teacher's profile.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService

private class NavigateOnClick(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.lessonid == 0L) {
            openAppointment(context)
        } else if (appointment.isAiClass()) {
            // AI classes need nextlessoninfo set; a null here throws NullPointerException.
            val id = appointment.nextlessoninfo!!.kid
            openLearningChart(id)
        } else {
            (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)?.openProfile(
                context, appointment.teacher, true
            )
        }
    }
}
