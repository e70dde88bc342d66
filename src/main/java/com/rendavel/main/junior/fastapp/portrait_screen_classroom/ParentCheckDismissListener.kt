/*
 * Dismiss callback for the parent-check dialog. It routes into the classroom for the appointment's
 * lesson only when which equals 0, and any other value closes the dialog without routing. The
 * stored context is cast to Activity before routing.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

internal class ParentCheckDismissListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(which: Int) {
        if (which == 0) {
            routeToClassroomBuilder(
                context as Activity,
                appointment.lessonid
            )
        }
    }
}
