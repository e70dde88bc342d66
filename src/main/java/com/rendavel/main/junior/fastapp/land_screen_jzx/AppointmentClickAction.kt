/*
 * Chooses one of three navigations when a recent appointment is tapped. A zero lessonid runs
 * openAppointment, an AI class runs openChart with the next lesson's kid, and any other
 * appointment opens the teacher's profile. Because an instance is itself a () -> Unit, it can
 * serve directly as a click lambda.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.log.Param

internal class AppointmentClickAction(
    private val appointment: RecentAppointment,
    private val context: Context,
    private val callback: (route: String?, param: Param, isLogin: Boolean) -> Unit
) : () -> Unit {
    // 点击事件处理函数
    fun onAppointmentClick() {
        if (appointment.lessonid == 0L) {
            openAppointment(context, callback)
        } else {
            if (appointment.isAiClass) {
                // nextlessoninfo must be non-null for AI classes, because !! throws otherwise.
                openChart(appointment.nextlessoninfo!!.kid, callback)
            } else {
                val router =
                    ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                router?.openProfile(context, appointment.teacher, true)
            }
        }
    }

    override fun invoke() {
        onAppointmentClick()
    }
}
