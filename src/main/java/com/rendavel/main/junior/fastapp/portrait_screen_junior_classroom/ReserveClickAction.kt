/*
 * Click handler for cancelling a reservation that builds a Param from the appointment. It then
 * either puts the cancel route behind a parent check dialog or opens the route directly, depending
 * on a stored flag.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import com.rendavel.main.junior.fastapp.portrait_screen_bysrhk.ParentCheckDismissListener
import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

class ReserveClickAction(private val context: Context, private val appointment: RecentAppointment) :
    () -> Unit {

    override fun invoke() {
        // With a non-Activity context, the click does nothing.
        if (context is Activity) {
            // The parent check stays on unless the stored flag was set to false.
            val untilCheckParent = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
            val param = Param().apply {
                put("stamp", appointment.stamp)
                // A null ltype is sent as 0.
                put("type", appointment.ltype ?: 0)
                put("lessonid", appointment.lessonid)
            }

            if (untilCheckParent) {
                // The dismiss listener receives the same Param built above.
                ParentCheckDlg().showDialog(context, true, ParentCheckDismissListener(context, param))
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
