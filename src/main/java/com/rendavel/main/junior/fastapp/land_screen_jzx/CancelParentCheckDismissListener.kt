/*
 * Receives the ParentCheckDlg result and opens the kids cancel route with the Param built by
 * CancelAppointmentAction, but only when that result is 0.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class CancelParentCheckDismissListener(
    private val context: Context,
    private val param: Param,
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        // Any nonzero result returns without opening a route.
        if (result == 0) {
            RouterConstants.openRoute(
                this.context as Activity,
                "/reserve/cancel/official/kids/:stamp",
                this.param
            )
        }
    }
}
