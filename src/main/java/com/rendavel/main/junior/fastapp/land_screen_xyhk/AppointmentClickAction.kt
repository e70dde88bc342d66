/*
 * Builds a deferred click handler for a recent appointment that picks one of three branches when
 * invoked. A lessonid of 0 calls openAppointment with the logging callback. An AI class calls
 * openLearningChart with the next lesson's kid. Any other appointment opens the teacher's profile
 * through the routed ProfileService.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.log.Param

fun AppointmentClickAction(
    appointment: RecentAppointment,
    context: Context,
    function: (eventkey: String, param: Param, isRealTime: Boolean) -> Unit,
): () -> Unit {
    return {
        if (appointment.lessonid == 0L) {
            openAppointment(context, function)
        } else if (appointment.isAiClass) {
            openLearningChart(appointment.nextlessoninfo!!.kid, function)
        } else {
            val service = ARouter.getInstance().build("/app_common/service/profile")
                .navigation() as? ProfileService
            service?.openProfile(context, appointment.teacher, true)
        }
    }
}
