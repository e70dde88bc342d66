/*
 * Opens the official kids reservation cancel route for an appointment, optionally behind a parent
 * check dialog. It acts only when the context is an Activity. It builds the route parameters
 * first, then the stored flag picks dialog or direct routing.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

internal class ShowParentCheckAction(
    private val context: Context,
    private val appointment: RecentAppointment
) : Function0<Unit> {
    override fun invoke() {
        if (context is Activity) {
            val showParentCheck = AppKeyValueStore.getBooleanWithDefault(
                "open_parent_check", true
            )
            val param = Param()
            param.put("stamp", appointment.stamp)
            // A null ltype is sent as 0.
            param.put("type", appointment.ltype ?: 0)
            param.put("lessonid", appointment.lessonid)
            // The flag defaults to true, so the dialog appears unless the store holds false.
            if (showParentCheck) {
                val dlg = ParentCheckDlg()
                dlg.showDialog(context, true,
                    object : ParentCheckDlg.OnParentCheckDialogDismiss {
                        override fun onDismiss(which: Int) {
                            // Only a dismissal with which equal to 0 continues to the cancel
                            // route; other values do nothing.
                            if (which == 0) {
                                RouterConstants.openRoute(
                                    context,
                                    "/reserve/cancel/official/kids/:stamp",
                                    param
                                )
                            }

                        }
                    })
            } else {
                RouterConstants.openRoute(
                    context,
                    "/reserve/cancel/official/kids/:stamp",
                    param
                )
            }

        }
    }
}
