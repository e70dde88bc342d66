/*
 * Receives the result of the parent check dialog and opens the classroom for the appointment's
 * lesson only when the result is 0. Any other result closes without navigating.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

class ParentCheckDismissListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(result: Int) {
        if (result == 0) {
            // The context must be an Activity here, since it is cast.
            openClassroom(context as Activity, appointment.lessonid)
        }
    }
}
