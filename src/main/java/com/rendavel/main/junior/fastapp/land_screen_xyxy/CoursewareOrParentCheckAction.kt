/*
 * Click action that either opens the courseware viewer or enters the classroom, depending on
 * openCourseware. Evaluation appointments get a toast instead of the viewer. Otherwise the lesson,
 * preview, review, courseware and kid ids are sent through the route function to the viewer route.
 * Entering the classroom may first show a parent-check dialog, and its dismissal listener
 * continues on to the classroom.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

internal class CoursewareOrParentCheckAction(
    private val openCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val function: (String, Param, Boolean) -> Unit,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        if (openCourseware) {
            if (appointment.isEvaluation) {
                RendavelToastUtils.instance.showLongRes(R.string.v)
                // The early return stops any route from opening for evaluation lessons.
                return
            }
            val param = Param()
            param.put("lessonid", appointment.lessonid)
            // ["previewid": id] 预习 ["reviewid": id] 复习
            param.put("previewid", appointment.previewid)
            param.put("reviewid", appointment.reviewid)
            param.put("coursewareid", appointment.coursewareid)
            param.put("kid", appointment.kid)
            function("/courseware/view", param, false)
        } else {
            // The dialog shows unless the stored flag is explicitly false, because a missing key
            // counts as true. Both branches cast context to Activity, so it must be one.
            if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
                val dlg = ParentCheckDlg()
                dlg.showDialog(
                    context as Activity,
                    true, ParentCheckDismissListener(context, appointment)
                )
            } else {
                navigateToClassroom(context as Activity, appointment.lessonid)
            }
        }
    }
}
