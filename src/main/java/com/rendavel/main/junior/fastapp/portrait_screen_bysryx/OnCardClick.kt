/*
 * Chooses what a card click opens from the appointment. A lessonid of 0 calls
 * navigateToAppointmentCourse, an AI class opens the learning chart for its next lesson's kid, and
 * any other case opens the teacher's profile through the ProfileService from ARouter.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService

/**
 * 卡片点击：无课时去约课，AI 课按 kid 跳转，其余打开老师资料页
 */
internal class OnCardClick(
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (appointment.lessonid == 0L) {
            navigateToAppointmentCourse(context)
        } else if (appointment.isAiClass()) {
            // The !! throws if an AI class has no nextlessoninfo.
            navigateToLearningChart(appointment.nextlessoninfo!!.kid)
        } else {
            // The safe cast and the ?. call make a missing or mismatched profile service a silent
            // no-op.
            val service =
                ARouter.getInstance()
                    .build("/app_common/service/profile")
                    .navigation() as? ProfileService
            service?.openProfile(context, appointment.teacher, true)
        }
    }
}
