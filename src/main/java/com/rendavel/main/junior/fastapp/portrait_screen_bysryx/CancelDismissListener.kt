/*
 * A dismiss callback for the parent check dialog that CancelAppointmentAction shows. Only a
 * dismissal with which equal to 0 opens the kids cancel route with the stored Param.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class CancelDismissListener(
    private val context: Context,
    private val param: Param
) : ParentCheckDlg.OnParentCheckDialogDismiss {

    override fun onDismiss(which: Int) {
        if (which == 0) {
            RouterConstants.openRoute(
                context as Activity,
                "/reserve/cancel/official/kids/:stamp",
                param
            )
        }
    }
}
