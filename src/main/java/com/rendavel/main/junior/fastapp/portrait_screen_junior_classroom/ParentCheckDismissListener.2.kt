/*
 * Dismiss callback for the parent check dialog that opens the official kids reservation cancel
 * route with the saved Param, but only when the dialog reports result 0.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class ParentCheckDismissListener(private val context: Context, private val param: Param) :
    ParentCheckDlg.OnParentCheckDialogDismiss {

    override fun onDismiss(result: Int) {
        if (result == 0) {
            // This needs an Activity context, because any other Context fails the cast.
            RouterConstants.openRoute(
                context as Activity,
                "/reserve/cancel/official/kids/:stamp",
                param
            )
        }
    }
}
