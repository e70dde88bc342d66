/*
 * Click action that either opens an appointment's courseware or starts classroom entry. With
 * courseware, evaluations only show a long toast and other lessons open the courseware view with
 * the lesson, preview, review, courseware and kid ids. Without courseware, a stored
 * open_parent_check flag, true when unset, decides whether a parent-check dialog is shown first or
 * the classroom is entered directly.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom.ParentCheckDismissListener
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

internal class OpenCoursewareOrCheck(
    private val hasCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (hasCourseware) {
            if (appointment.isEvaluation()) {
                RendavelToastUtils.showLongRes(R.string.v)
            } else {
                val param = Param().apply {
                    put("lessonid", appointment.lessonid)
                    put("previewid", appointment.previewid)
                    put("reviewid", appointment.reviewid)
                    put("coursewareid", appointment.coursewareid)
                    put("kid", appointment.kid)
                }
                RouterConstants.openRoute(
                    null,
                    "/courseware/view",
                    param
                )
            }
        } else {
            if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
                val parentCheckDlg = ParentCheckDlg()
                // The dismiss listener is the one imported from the junior classroom package, not
                // the same-named class in this package; the context must be an Activity or the
                // cast throws.
                parentCheckDlg.showDialog(context as Activity, true, ParentCheckDismissListener(context, appointment))
            } else {
                enterClassroom(context as Activity, appointment.lessonid)
            }
        }
    }
}
