/*
 * Decides what a courseware tap does. With sign-up set, it either shows a long toast for
 * evaluations or routes to the courseware viewer with the appointment's ids. Otherwise it opens
 * the classroom, first through a parent-check dialog unless that check is turned off in key-value
 * storage.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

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
 * CoursewareOpenAction - 课件打开处理器
 */
class CoursewareOpenAction(
    private val isCometCourseSignUp: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        openCoursewareOrCheckParent()
    }

    private fun openCoursewareOrCheckParent() {
        if (isCometCourseSignUp) {
            if (appointment.isEvaluation()) {
                RendavelToastUtils.instance.showLongRes(R.string.v)
            } else {
                // Five appointment ids go to the route as named params, and openRoute gets a null
                // activity here.
                val param = Param()
                param.put("lessonid", appointment.lessonid)
                param.put("previewid", appointment.previewid)
                param.put("reviewid", appointment.reviewid)
                param.put("coursewareid", appointment.coursewareid)
                param.put("kid", appointment.kid)
                RouterConstants.openRoute(null, "/courseware/view", param)
            }
        } else {
            // The setting defaults to true, so the dialog shows unless the key was stored as
            // false. Both branches cast context to Activity, so the caller must supply one. The
            // dialog path opens the classroom only after the listener sees dismiss type 0.
            if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
                val parentCheckDlg = ParentCheckDlg()
                parentCheckDlg.showDialog(
                    context as Activity,
                    true,
                    ParentCheckDismissListener(context, appointment)
                )
            } else {
                openClassroom(context as Activity, appointment.lessonid)
            }
        }
    }
}
