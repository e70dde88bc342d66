/*
 * Decides what a tap does, in priority order. When viewing courseware, an evaluation lesson only
 * shows a toast, and any other lesson is handed to the callback as a courseware view route.
 * Without courseware viewing, the classroom opens, behind a parent check dialog unless the stored
 * open_parent_check flag is false.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

class ParentCheckThenOpenAction(
    private val viewCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val callback: (path: String, param: Param?, quitAPP: Boolean) -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        confirmParentAndOpen()
    }

    private fun confirmParentAndOpen() {
        when {
            // This branch must stay above the next one: when takes the first match, and both
            // branches test viewCourseware.
            viewCourseware && appointment.isEvaluation -> RendavelToastUtils.showLongRes(R.string.v)

            viewCourseware -> callback(
                "/courseware/view",
                Param().apply {
                    put("lessonid", appointment.lessonid)
                    put("previewid", appointment.previewid)
                    put("reviewid", appointment.reviewid)
                    put("coursewareid", appointment.coursewareid)
                    put("kid", appointment.kid)
                },
                false
            )

            // The flag defaults to true, so the dialog is shown when the flag was never stored.
            // ParentCheckDismissListener then opens the classroom only after a 0 result.
            AppKeyValueStore.getBooleanWithDefault("open_parent_check", true) ->
                ParentCheckDlg().showDialog(
                    context as Activity,
                    true,
                    ParentCheckDismissListener(context, appointment)
                )

            else -> openClassroom(context as Activity, appointment.lessonid)
        }
    }
}
