/*
 * Starts cancelling an appointment when invoked: it packs the stamp, type and lesson id into a
 * Param, then opens the cancel route directly or after the parent check dialog.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

class CancelReserveAction(private val context: Context, private val appointment: RecentAppointment) : () -> Unit {
    override fun invoke() {
        // Both the dialog and the route need an Activity, so any other Context makes this a no-op.
        if (context !is Activity) return
        // A missing flag reads as true, so the check is on by default.
        val check = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        val param = Param()
        param.put("stamp", appointment.stamp)
        // A null ltype is sent as 0.
        param.put("type", appointment.ltype ?: 0)
        param.put("lessonid", appointment.lessonid)
        // When parent check is enabled, the cancel page opens only after the dialog is passed
        if (check) {
            val dlg = ParentCheckDlg()
            dlg.showDialog(context, true, CancelReserveRouteOnDismiss(context, param))
            return
        }
        RouterConstants.openRoute(context, "/reserve/cancel/official/kids/:stamp", param)
    }
}
