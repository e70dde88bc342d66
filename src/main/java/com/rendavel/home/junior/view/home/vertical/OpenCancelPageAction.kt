/*
 * Opens the official-lesson cancellation route for an appointment, passing its stamp, lesson type
 * and lesson id. It acts only for an Activity context on a regular channel. When open_parent_check
 * is true or unset, it shows a parent-check dialog, and OpenCancelParentCheckListener opens the
 * route instead.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

private class OpenCancelPageAction(
    private val context: Context,
    private val appointment: RecentAppointment
) : Function0<Unit> {
    override fun invoke() {
        openCancelPage()
    }

    private fun openCancelPage() {
        if (context !is Activity) {
            return
        }
        val openCheck =
            AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        val param = Param()
        param.put("stamp", appointment.stamp)
        // A null ltype is sent as type 0.
        param.put("type", appointment.ltype?.toInt() ?: 0)
        param.put("lessonid", appointment.lessonid)
        // Outside the regular channel the click does nothing, even though the Param has already
        // been built.
        if (BaseApp.isRegularChannel()) {
            if (openCheck) {
                val dlg = ParentCheckDlg()
                dlg.showDialog(
                    context, true,
                    OpenCancelParentCheckListener(
                        context, param
                    )
                )
            } else {
                RouterConstants.openRoute(
                    context, "/reserve/cancel/official/kids/:stamp",
                    param
                )
            }
        }
    }
}
