/*
 * Starts cancelling a recent appointment from a Context, and acts only when that context is an
 * Activity. It builds route parameters from the appointment and opens the kids cancellation route.
 * A parent check dialog comes first unless the stored "open_parent_check" flag is false.
 * Non-Activity contexts do nothing at all.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

// 取消预约动作
internal class CancelReservationAction(
    private val context: Context,
    private val appointment: RecentAppointment
) : () -> Unit {
    override fun invoke() {
        if (context is Activity) {
            // The default of true means the parent check is required until a false value is
            // stored.
            val needParentCheck = AppKeyValueStore.getBooleanWithDefault(
                "open_parent_check",
                true
            )

            val param = Param()
            param.put("stamp", appointment.stamp)
            // A null lesson type is sent as 0.
            param.put("type", appointment.ltype ?: 0)
            param.put("lessonid", appointment.lessonid)

            if (needParentCheck) {
                ParentCheckDlg().showDialog(context, true, object :
                    ParentCheckDlg.OnParentCheckDialogDismiss {
                    override fun onDismiss(which: Int) {
                        // Only a dismissal reporting 0 opens the route; any other value opens
                        // nothing.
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
