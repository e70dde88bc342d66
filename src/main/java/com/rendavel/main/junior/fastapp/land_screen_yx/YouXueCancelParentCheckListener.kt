/*
 * Handles the parent-check dialog's result: only a result of 0 opens the cancel route with the
 * parameters built by YouXueCancelAction, and any other result drops the cancellation.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class YouXueCancelParentCheckListener(private val context: Context, private val param: Param) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        if (result == 0) {
            RouterConstants.openRoute(
                context as Activity,
                "/reserve/cancel/official/kids/:stamp",
                param
            )
        }
    }
}
