/*
 * Handles dismissal of the parent-check dialog by opening the classroom builder route with the
 * prepared Param.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class ClassroomRoomParentCheckListener(
    private val context: Context,
    private val param: Param
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(button: Int) {
        // Only button 0 opens the route, and the context must be an Activity because it is cast
        // before routing.
        if (button == 0) {
            RouterConstants.openRoute(
                context as Activity,
                "/classroom/service/classroom/builder", param
            )
        }
    }
}
