/*
 * Dismiss callback for the parent check dialog. It opens the appointment's classroom only when the
 * dialog reports result 0, and does nothing for any other result.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

internal class ParentCheckDismiss(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        if (result == 0) {
            openClassroom(context as Activity, appointment.lessonid)
        }
    }
}
