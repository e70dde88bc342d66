/*
 * Starts cancelling a recent appointment. It builds the route parameters from the appointment,
 * then reads a stored setting to decide the next step. If the setting is on, it shows a parent
 * check dialog first. If it is off, it opens the cancel route directly. After the dialog closes,
 * CancelParentCheckListener opens the same route with the same parameters.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

class CancelAppointmentAction (
    private val context: Context,
    private val appointment: RecentAppointment
) : () -> Unit {

    override fun invoke() {
        // A context that is not an Activity makes the whole call a no-op.
        if (context is Activity) {
            // The parent check is on when the setting has never been stored.
            val hasParentCheck =
                AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
            val param = Param().apply {
                put("stamp", appointment.stamp)
                // A null ltype is sent as 0.
                put("type",appointment.ltype ?: 0)
                put("lessonid", appointment.lessonid)
            }

            if (hasParentCheck) {
                val parentCheck = ParentCheckDlg()
                parentCheck.showDialog(
                    context, true, CancelParentCheckListener(
                        context, param
                    )
                )
            } else {
                RouterConstants.openRoute(
                    context, "/reserve/cancel/official/kids/:stamp", param
                )
            }

        }
    }
}
