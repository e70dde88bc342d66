/*
 * Reacts to the parent-check dialog closing. Only a dismiss type of 0 opens the classroom for the
 * appointment's lesson, and any other type does nothing. The context must be an Activity for the
 * cast.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

/**
 * ParentCheckDismissListener - 家长检查弹窗关闭监听
 */
class ParentCheckDismissListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : ParentCheckDlg.OnParentCheckDialogDismiss {
    override fun onDismiss(type: Int) {
        if (type == 0) {
            openClassroom(context as Activity, appointment.lessonid)
        }
    }
}
