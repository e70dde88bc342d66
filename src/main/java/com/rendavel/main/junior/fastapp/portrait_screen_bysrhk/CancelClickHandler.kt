/*
 * Click callback that starts cancelling a recent appointment. It packs the appointment's stamp,
 * type and lessonid into a Param. A stored flag then decides between opening the cancel route at
 * once and showing ParentCheckDlg, whose ParentCheckDismissListener opens that route later.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

private class CancelClickHandler(
    private val context: Context,
    private val appointment: RecentAppointment
) : () -> Unit {

    override fun invoke() {
        onCancelClicked()
    }

    private fun onCancelClicked() {
        // Non-Activity contexts return with no action, because both paths below need an Activity.
        if (context !is Activity) {
            return
        }
        val checkParent =
            AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        val param = Param()
        param.put("stamp", appointment.stamp)
        // A null ltype is sent as 0.
        param.put("type", appointment.ltype?.toInt() ?: 0)
        param.put("lessonid", appointment.lessonid)
        // When the parent check is enabled, the cancel page opens only after the dialog is passed
        if (checkParent) {
            val parentCheckDlg = ParentCheckDlg()
            val remindDialog = context
            parentCheckDlg.showDialog(
                context,
                true,
                ParentCheckDismissListener(remindDialog, param)
            )
        } else {
            RouterConstants.openRoute(context, "/reserve/cancel/official/kids/:stamp", param)
        }
    }
}
