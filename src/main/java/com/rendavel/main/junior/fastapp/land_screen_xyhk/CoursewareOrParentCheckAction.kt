/*
 * Builds a deferred click handler that either shows courseware or starts entering the classroom.
 * For courseware, evaluation appointments only get a long toast. Otherwise the lesson, preview,
 * review and courseware ids and the kid go to the callback under "/courseware/view" with
 * isRealTime false. Without courseware, the classroom opens directly or behind a parent-check
 * dialog.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

fun CoursewareOrParentCheckAction(
    isCourseware: Boolean,
    appointment: RecentAppointment,
    function: (eventkey: String, param: Param, isRealTime: Boolean) -> Unit,
    context: Context,
): () -> Unit {
    return {
        if (isCourseware) {
            if (appointment.isEvaluation) {
                RendavelToastUtils.showLongRes(R.string.evaluation_courseware_tip)
            } else {
                val param = Param()
                param.put("lessonid", appointment.lessonid)
                param.put("previewid", appointment.previewid)
                param.put("reviewid", appointment.reviewid)
                param.put("coursewareid", appointment.coursewareid)
                param.put("kid", appointment.kid)
                function("/courseware/view", param, false)
            }
        } else if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
            ParentCheckDlg().showDialog(context as Activity, true, OpenClassroomOnDismiss(context, appointment))
        } else {
            openClassroom(context as Activity, appointment.lessonid)
        }
    }
}
