/*
 * Receives the parent-check dialog's dismiss result and, only when resultId is 0, opens the
 * classroom for the appointment's lesson; context must be an Activity or the cast throws.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

/**
 * 家长确认弹窗关闭后，结果为 0 时进入教室
 */
internal class ParentCheckDismissListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(resultId: Int) {
        if (resultId == 0) {
            val activity = context as Activity
            navigateToClassroom(activity, appointment.lessonid)
        }
    }
}
