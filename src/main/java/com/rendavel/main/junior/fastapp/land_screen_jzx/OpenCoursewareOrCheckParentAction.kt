/*
 * Handles a tap on either the courseware entry or the classroom entry of an appointment, chosen by
 * isCourseware. A courseware tap shows a toast for evaluations; otherwise it passes the courseware
 * route and ids to the caller's callback. A classroom tap may first show the parent check dialog,
 * whose dismiss listener opens the classroom. An instance is itself a () -> Unit.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.app.Activity
import android.content.Context
import com.rendavel.home.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

internal class OpenCoursewareOrCheckParentAction(
    private val isCourseware: Boolean,
    private val appointment: RecentAppointment,
    private val callback: (route: String?, param: Param, isLogin: Boolean) -> Unit,
    private val context: Context
) : () -> Unit {
    // 处理点击事件
    fun openCoursewareOrCheckParent() {
        if (isCourseware) {
            if (appointment.isEvaluation) {
                RendavelToastUtils.showLongRes(R.string.Y)
            } else {
                val params = Param().apply {
                    put("lessonid", appointment.lessonid)
                    put("previewid", appointment.previewid)
                    put("reviewid", appointment.reviewid)
                    put("coursewareid", appointment.coursewareid)
                    put("kid", appointment.kid)
                }
                // Nothing is opened here; the callback receives the route together with isLogin =
                // false.
                callback("/courseware/view", params, false)
            }
        } else {
            // The stored flag defaults to true, so the parent check runs unless open_parent_check
            // has been saved as false.
            if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
                val dialog = ParentCheckDlg()
                dialog.showDialog(
                    context as Activity,
                    true,
                    ParentCheckDismissListener(context, appointment)
                )
            } else {
                // Both classroom paths cast context to Activity, so isCourseware = false needs an
                // Activity context.
                openClassroom(context as Activity, appointment.lessonid)
            }
        }
    }

    override fun invoke() {
        openCoursewareOrCheckParent()
    }
}
