/*
 * Receives the parent check dialog's dismissal and opens the appointment's classroom only when
 * which is 0; any other value does nothing. context must be an Activity.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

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
            openClassroom(context as Activity, appointment.lessonid)
        }
    }
}
