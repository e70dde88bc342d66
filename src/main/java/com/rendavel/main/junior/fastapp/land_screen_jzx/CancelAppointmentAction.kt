/*
 * Starts cancelling a recent appointment: for an Activity context it packs the appointment's
 * stamp, type and lesson id into a Param and opens the kids cancel route, either directly or
 * through a ParentCheckDlg whose dismiss listener opens it. A non-Activity context does nothing.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

internal class CancelAppointmentAction(
    private val context: Context,
    private val appointment: RecentAppointment,
) : Function0<Unit> {
    override fun invoke() {
        val ctx = this.context
        if (ctx is Activity) {
            // Defaults to true, so the parent check runs unless the key is stored as false.
            val parentCheckEnabled =
                AppKeyValueStore.getBooleanWithDefault("open_parent_check", true);
            val param = Param()
            param.put("stamp", this.appointment.stamp)
            val lessonType = this.appointment.ltype
            // A null ltype is sent as 0.
            param.put("type", if (lessonType != null) lessonType else 0)
            param.put("lessonid", this.appointment.lessonid)
            if (parentCheckEnabled) {
                val dialog = ParentCheckDlg()
                dialog.showDialog(
                    this.context as Activity,
                    true,
                    CancelParentCheckDismissListener(this.context, param)
                )
            } else {
                RouterConstants.openRoute(
                    this.context as Activity,
                    "/reserve/cancel/official/kids/:stamp",
                    param
                )
            }
        }

    }
}
