/*
 * Handles a cancel click by opening the official kids cancel route, passing the appointment's
 * stamp, type and lesson id. A stored flag that defaults to true decides whether a parent-check
 * dialog must be passed first.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

internal class CancelAppointmentAction(
    private val context: Context,
    private val appointment: RecentAppointment
) : () -> Unit {

    override fun invoke() {
        // Both the dialog and the router need an Activity, so any other Context makes the click do
        // nothing.
        val activity = (context as? Activity) ?: return
        val openParentCkeck =
            AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        val route = "/reserve/cancel/official/kids/:stamp"
        val param = Param().apply {
            put("stamp", appointment.stamp)
            // A null ltype is sent as type 0.
            put("type", appointment.ltype?.toInt() ?: 0)
            put("lessonid", appointment.lessonid)
        }
        // When the parent check is enabled, the route opens only after it passes
        if (openParentCkeck) {
            ParentCheckDlg().showDialog(
                activity,
                true,
                object : ParentCheckDlg.OnParentCheckDialogDismiss {
                    override fun onDismiss(parentCheckType: Int) {
                        // Only dismiss type 0 opens the route; any other type leaves the cancel
                        // screen unopened.
                        if (0 == parentCheckType) {
                            RouterConstants.openRoute(
                                context as Activity,
                                route,
                                param
                            )
                        }
                    }
                }
            )
        } else {
            RouterConstants.openRoute(activity, route, param)
        }
    }
}
