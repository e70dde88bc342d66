/*
 * Cancels a recent appointment by opening the kids cancel route with the appointment's stamp, type
 * and lesson id. invoke builds the route parameters. When the stored flag asks for a parent check,
 * it shows ParentCheckDlg and leaves the routing to YouXueCancelParentCheckListener; otherwise it
 * routes at once.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 取消预约：需要家长验证时先弹出验证对话框
 */
internal class YouXueCancelAction(private val context: Context, private val appointment: RecentAppointment) :
    Function0<Unit> {

    override fun invoke() {
        openCancelReservation()
    }

    private fun openCancelReservation() {
        // Only an Activity context goes on; any other context does nothing, which also keeps the
        // listener's Activity cast from failing.
        if (context is Activity) {
            // The default is true, so the check is shown when the key was never stored.
            val needParentCheck = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
            val param = Param()
            param.put("stamp", appointment.stamp)
            // A null ltype is sent as 0.
            param.put("type", appointment.ltype ?: 0)
            param.put("lessonid", appointment.lessonid)
            if (needParentCheck) {
                val checkDlg: ParentCheckDlg = ParentCheckDlg()
                checkDlg.showDialog(
                    context,
                    true, YouXueCancelParentCheckListener(context, param)
                )
            } else {
                RouterConstants.openRoute(context, "/reserve/cancel/official/kids/:stamp", param)
            }
        }
    }

}
