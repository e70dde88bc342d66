/*
 * Either opens the courseware viewer for an appointment or leads into its classroom. With
 * viewCourseware set, it routes to /courseware/view with the lesson's ids, or shows a toast for
 * evaluation appointments. Otherwise it shows the parent-check dialog, whose dismiss listener may
 * open the classroom, or it routes to the classroom directly when that check is turned off.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

internal class ParentCheckDialogAction(
    private val viewCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (viewCourseware) {
            if (!appointment.isEvaluation()) {
                val param = Param()
                param.put("lessonid", appointment.lessonid)
                param.put("previewid", appointment.previewid)
                param.put("reviewid", appointment.reviewid)
                param.put("coursewareid", appointment.coursewareid)
                param.put("kid", appointment.kid)
                RouterConstants.openRoute(
                    null,
                    "/courseware/view",
                    param
                )
            } else {
                RendavelToastUtils.showLongRes(R.string.v)
            }
            // Returning here keeps the courseware path from falling through into the classroom
            // flow below.
            return
        }

        // The open_parent_check flag defaults to true, so the dialog still appears when no value
        // has been stored. The context must be an Activity on both branches, because it is cast.
        if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
            val dialog = ParentCheckDlg()
            dialog.showDialog(
                context as Activity,
                true,
                ParentCheckDismissListener(context, appointment)
            )
        } else {
            routeToClassroomBuilder(
                context as Activity,
                appointment.lessonid
            )
        }
    }
}
