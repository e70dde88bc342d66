/*
 * Runs a card action in one of two modes fixed at construction. With showCourseware it opens the
 * courseware view route with the appointment's lesson, preview, review, courseware and kid ids,
 * except that evaluation lessons only show a toast. Otherwise it enters the classroom, going first
 * through ParentCheckDlg when the stored open_parent_check flag is true, and then
 * ParentCheckDismissListener decides on dismissal.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 查看课件，或经家长确认后进入教室
 */
internal class ParentCheckOrEnterAction(
    private val showCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (showCourseware) {
            if (appointment.isEvaluation()) {
                RendavelToastUtils.instance
                    .showLongRes(R.string.evaluation_lesson_toast)
                return
            }

            val hashMap = Param()
            hashMap.put("lessonid", appointment.lessonid)
            hashMap.put("previewid", appointment.previewid)
            hashMap.put("reviewid", appointment.reviewid)
            hashMap.put("coursewareid", appointment.coursewareid)
            hashMap.put("kid", appointment.kid)
            RouterConstants
                .openRoute(null, "/courseware/view", hashMap)
        } else {
            // The flag defaults to true, so the dialog shows unless the setting has been stored as
            // false.
            if (AppKeyValueStore
                    .getBooleanWithDefault("open_parent_check", true)
            ) {
                val parentCheckDlg = ParentCheckDlg()
                parentCheckDlg.showDialog(
                    context as Activity,
                    true,
                    ParentCheckDismissListener(
                        context,
                        appointment
                    )
                )
            } else {
                // Without the check the classroom opens at once; both classroom paths cast context
                // to Activity and throw if it is not one.
                navigateToClassroom(context as Activity, appointment.lessonid)
            }
        }
    }
}
