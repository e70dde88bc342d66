/*
 * Receives the parent check dialog's dismiss result and launches the classroom for the
 * appointment's lesson only when the code is 0. Any other code does nothing.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

internal class ParentCheckDismissListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(p: Int) {
        if (p == 0) {
            launchClassroom(context as Activity, appointment.lessonid)
        }
    }
}
