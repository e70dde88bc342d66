/*
 * Handles the parent-check dialog closing: only a result of 0 enters the classroom for the
 * appointment's lesson, and any other result does nothing. The context must be an Activity, or the
 * cast throws.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

private class ParentCheckDismissListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        if (result == 0) {
            enterClassroom(context as Activity, appointment.lessonid)
        }
    }
}
