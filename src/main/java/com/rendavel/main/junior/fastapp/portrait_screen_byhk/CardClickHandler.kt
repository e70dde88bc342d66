/*
 * Turns a card tap into one of three navigations chosen from the appointment: the booking page,
 * the learning chart for the next lesson's kid, or the teacher's profile through a ProfileService
 * looked up with ARouter.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService

/**
 * CardClickHandler - 卡片点击处理器
 */
class CardClickHandler(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        handleCardClick()
    }

    private fun handleCardClick() {
        // Order matters: an AI class whose lessonid is 0 takes the first branch. The AI branch
        // relies on nextlessoninfo being present. If the profile service lookup returns nothing,
        // the tap does nothing.
        when {
            appointment.lessonid == 0L -> openAppointmentCourse(context)
            appointment.isAiClass() -> openLearningChart(appointment.nextlessoninfo!!.kid)
            else -> {
                val profileService = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                profileService?.openProfile(context, appointment.teacher, true)
            }
        }
    }
}
