/*
 * Listener for the ParentCheckDlg closing that opens the cancel route with the Param it was built
 * with.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class CancelDismissListener(
    private val context: Context,
    private val param: Param
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        // Only a result of 0 continues to the cancel page
        if (result == 0) {
            // The cast throws if the context is not an Activity; ShowCancelDialog checks this
            // before it builds the listener.
            RouterConstants.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", param)
        }
    }
}
