/*
 * Decides what a course tap opens. With parentCheck set, evaluation lessons only show a toast and
 * any other lesson routes to the courseware view. Without it, a stored switch chooses between two
 * paths: a parent check dialog whose dismiss callback opens the classroom, or opening the
 * classroom directly.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

internal class ConfirmParentCheckAndOpenCourse(
    private val parentCheck: Boolean,
    private val appointment: RecentAppointment,
    private val onRoute: (path: String, params: Param, isFinish: Boolean) -> Unit,
    private val context: Context
) : () -> Unit {

    override fun invoke() = confirmParentCheckAndOpenCourse()

    private fun confirmParentCheckAndOpenCourse() {
        if (parentCheck) {
            // Evaluation lessons only show a toast here
            if (appointment.isEvaluation) {
                RendavelToastUtils
                    .showLongRes(R.string.evaluation_lesson_tip)
                return
            }
            // The courseware view receives lessonid, previewid, reviewid, coursewareid and kid
            // from the appointment, and onRoute gets isFinish as false.
            val params = Param()
            params.put("lessonid", appointment.lessonid)
            params.put("previewid", appointment.previewid)
            params.put("reviewid", appointment.reviewid)
            params.put("coursewareid", appointment.coursewareid)
            params.put("kid", appointment.kid)
            onRoute("/courseware/view", params, false)
        } else {
            // The switch defaults to true, so when open_parent_check was never stored, the dialog
            // is shown.
            if (AppKeyValueStore.getBooleanWithDefault(
                    "open_parent_check",
                    true
                )
            ) {
                // The classroom opens only later, from ParentCheckDismiss, and only for a dismiss
                // result of 0.
                val dlg = ParentCheckDlg()
                dlg.showDialog(
                    context as Activity, true,
                    ParentCheckDismiss(context, appointment)
                )
            } else {
                openClassroom(context as Activity, appointment.lessonid)
            }
        }
    }
}
