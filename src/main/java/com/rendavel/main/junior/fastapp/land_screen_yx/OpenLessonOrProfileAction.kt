/*
 * Picks one of three destinations when invoked, testing in order. With no lesson (lessonid 0) it
 * opens the appointment flow. For an AI class it opens the learning chart for the next lesson's
 * kid. Otherwise it opens the teacher's profile through the ProfileService that ARouter finds.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.log.Param

class OpenLessonOrProfileAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val callback: (path: String, param: Param?, quitAPP: Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        openLessonOrProfile()
    }

    private fun openLessonOrProfile() {
        when {
            appointment.lessonid == 0L -> openAppointment(context, callback)
            // nextlessoninfo must be non-null for AI classes that have a lesson, because it is
            // asserted with !!. In the last branch, if the lookup does not yield a ProfileService,
            // the as? cast gives null and nothing opens.
            appointment.isAiClass -> openLearningChart(
                appointment.nextlessoninfo!!.kid,
                callback
            )

            else -> (ARouter.getInstance().build("/app_common/service/profile")
                .navigation() as? ProfileService)
                ?.openProfile(context, appointment.teacher, true)
        }
    }
}
