/*
 * Handles the courseware or classroom action for an appointment. When courseware is viewable, an
 * evaluation only shows a toast, and any other lesson opens the courseware viewer with its five
 * ids. Otherwise the classroom is launched, behind a parent check dialog unless the stored
 * open_parent_check flag is false.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

internal class OpenCoursewareOrParentCheck(
    private val canViewCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (canViewCourseware) {
            if (appointment.isEvaluation()) {
                RendavelToastUtils.showLongRes(R.string.v)
            } else {
                RouterConstants.openRoute(
                    null,
                    "/courseware/view",
                    Param().apply {
                        put("lessonid", appointment.lessonid)
                        put("previewid", appointment.previewid)
                        put("reviewid", appointment.reviewid)
                        put("coursewareid", appointment.coursewareid)
                        put("kid", appointment.kid)
                    }
                )
            }
        } else if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
            ParentCheckDlg().apply {
                showDialog(
                    context as Activity,
                    true,
                    ParentCheckDismissListener(context, appointment)
                )
            }
        } else {
            launchClassroom(context as Activity, appointment.lessonid)
        }
    }
}
