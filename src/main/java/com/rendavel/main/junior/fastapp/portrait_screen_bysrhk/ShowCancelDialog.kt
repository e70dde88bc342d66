/*
 * Click handler that starts cancelling an appointment by packing its stamp, type and lesson id
 * into a Param. The stored flag decides between two paths: show ParentCheckDlg first, where
 * CancelDismissListener opens the cancel route only on a 0 result, or open that route at once.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

internal class ShowCancelDialog(
    private val context: Context,
    private val appointment: RecentAppointment
) : () -> Unit {
    override fun invoke() {
        showCancelDialog()
    }

    private fun showCancelDialog() {
        // With a non-Activity context the click does nothing.
        if (context is Activity) {
            // The default is true, so the dialog shows unless the flag was stored as false.
            val isSend = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
            val param = Param()
            param.put("stamp", appointment.stamp)
            // A null ltype is sent as 0.
            param.put("type", appointment.ltype ?: 0)
            param.put("lessonid", appointment.lessonid)
            if (isSend) {
                val dialog = ParentCheckDlg()
                dialog.showDialog(context, true, CancelDismissListener(context, param))
            } else {
                RouterConstants.openRoute(context, "/reserve/cancel/official/kids/:stamp", param)
            }
        }
    }
}
