/*
 * Dismiss callback for the parent-check dialog. Only a dismissal code of 0 goes on into the
 * classroom for the appointment's lesson; every other code does nothing. The context must be an
 * Activity.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

internal class ParentCheckDismissListener(private val context: Context, private val appointment: RecentAppointment):ParentCheckDlg.OnParentCheckDialogDismiss{
    override fun onDismiss(which: Int) {
        if (which == 0) {
            navigateToClassroom(context as Activity, appointment.lessonid)
        }
    }
}
