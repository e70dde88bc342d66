/*
 * Listens for the parent-check dialog's dismissal and opens the classroom for the appointment's
 * lesson only when the reported index is 0; any other index does nothing.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

class OpenClassroomOnDismiss(
    private val context: Context,
    private val appointment: RecentAppointment,
) : ParentCheckDlg.OnParentCheckDialogDismiss {

    override fun onDismiss(index: Int) {
        if (index == 0) {
            openClassroom(context as Activity, appointment.lessonid)
        }
    }

}
