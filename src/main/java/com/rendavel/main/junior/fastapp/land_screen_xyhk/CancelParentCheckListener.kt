/*
 * Continues a cancellation once the parent check dialog closes, opening the cancel route with the
 * parameters prepared by CancelAppointmentAction.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class CancelParentCheckListener(
    private val context: Context,
    private val param: Param
) : ParentCheckDlg.OnParentCheckDialogDismiss {

    override fun onDismiss(resultCode: Int) {
        // Only result code 0 proceeds; any other code drops the cancellation silently.
        if (resultCode == 0) {
            // This is an unchecked cast, and CancelAppointmentAction only builds this listener
            // with an Activity.
            RouterConstants.openRoute(
                context as Activity,
                "/reserve/cancel/official/kids/:stamp",
                param
            )
        }
    }
}
