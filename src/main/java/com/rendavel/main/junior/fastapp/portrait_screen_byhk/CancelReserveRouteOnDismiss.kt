/*
 * Dialog dismiss listener that opens the cancel route with the given Param only when the parent
 * check reports success.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class CancelReserveRouteOnDismiss(private val context: Context, private val param: Param) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        // Only result 0 opens the route; any other result does nothing.
        if (result == 0) {
            RouterConstants.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", param)
        }
    }
}
