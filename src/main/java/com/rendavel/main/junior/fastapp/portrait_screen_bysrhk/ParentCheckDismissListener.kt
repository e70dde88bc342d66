/*
 * Dismiss listener for ParentCheckDlg that opens the cancel route with the prepared Param only
 * when the dialog reports questionId 0. Any other id closes without navigation. The context must
 * be an Activity, because it is cast when routing.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class ParentCheckDismissListener(
    private val context: Context,
    private val param: Param
) : ParentCheckDlg.OnParentCheckDialogDismiss {

    override fun onDismiss(questionId: Int) {
        if (0 == questionId) {
            RouterConstants.openRoute(
                context as Activity,
                "/reserve/cancel/official/kids/:stamp",
                param
            )
        }
    }
}
