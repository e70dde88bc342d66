/*
 * A no-argument callback that starts cancelling a recent appointment. It packs the appointment's
 * stamp, type and lesson id into a Param. It then either shows a parent check dialog, whose
 * CancelDismissListener opens the cancel route, or opens that same route directly when the check
 * is turned off.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 文件用途：封装取消预约操作。
 */
class CancelAppointmentAction(
    private val context: Context,
    private val appointment: RecentAppointment
) : () -> kotlin.Unit {
    override fun invoke(): kotlin.Unit {
        onCancelAppointmentClick()
    }

    private fun onCancelAppointmentClick() {
        // Nothing happens unless the context is an Activity; CancelDismissListener later relies on
        // this when it casts the context to Activity.
        if (context is Activity) {
            // The parent check stays on when the stored flag has never been set.
            val openParentCheck =
                AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
            val param = Param().apply {
                put("stamp", appointment.stamp)
                // A null ltype is sent as 0.
                put("type", appointment.ltype ?: 0)
                put("lessonid", appointment.lessonid)
            }
            if (openParentCheck) {
                val dlg = ParentCheckDlg()
                dlg.showDialog(
                    context,
                    true,
                    CancelDismissListener(context, param)
                )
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
