/*
 * Handles dismissal of the cancellation parent-check dialog. Only button 0 opens the cancel route
 * with the given Param, and the context is cast to Activity, so it must be one.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class OpenCancelParentCheckListener(
    private val context: Context,
    private val param: Param
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(button: Int) {
        if (button == 0) {
            RouterConstants.openRoute(
                context as Activity, "/reserve/cancel/official/kids/:stamp",
                param
            )
        }
    }
}
