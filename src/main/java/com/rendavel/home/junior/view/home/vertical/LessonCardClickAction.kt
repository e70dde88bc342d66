/*
 * Handles a tap on an upcoming-lesson card. If the card is enabled and the lesson id is real,
 * course type 2 from an Activity with showPopup set opens the classroom builder as a parent. That
 * route sits behind a parent-check dialog unless open_parent_check is stored false. In every other
 * case a preview click is logged and the courseware view opens with the lesson, preview, review,
 * courseware and kid ids. Evaluation lessons are the exception and only show a toast.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import com.rendavel.home.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

private class LessonCardClickAction(
    private val enabled: Boolean,
    private val appointment: RecentAppointment,
    private val fallback: () -> Unit,
    private val courseType: Int?,
    private val context: Context,
    private val showPopup: Boolean,
    private val activity: Activity
) : Function0<Unit> {
    override fun invoke() {
        onLessonCardClick()
    }

    private fun onLessonCardClick() {
        if (!enabled) {
            return
        }
        if (appointment.lessonid == 0L) {
            fallback()
            return
        }

        // With course type 2 but a non-Activity context or showPopup false, control falls through
        // to the preview path below.
        if (courseType == 2) {
            if (context is Activity && showPopup) {
                UMAnalyticsHelper.reportBuriedEvent(
                    context, false,
                    2, Util.toJsonString(),
                    "1.2_Homepage_page.2_Default_area.2_A512808_ele"
                )
                UMAnalyticsHelper.onEvent(
                    context, "LessonPath", "待学课时卡片-观看上课按钮点击"
                )
                // Defaults to true, so the dialog is shown unless the key has been stored as
                // false.
                val openCheck = AppKeyValueStore.getBooleanWithDefault(
                    "open_parent_check", true
                )
                val param = Param()
                param.put("lessonId", appointment.lessonid)
                param.put("courseType", CourseType.kSingleClass.code)
                param.put("isParent", true)
                param.put("popupHighLight", true)
                if (openCheck) {
                    // The route opens later from ClassroomRoomParentCheckListener, and only if the
                    // dialog is dismissed with button 0.
                    val dlg = ParentCheckDlg()
                    dlg.showDialog(
                        context,
                        true,
                        ClassroomRoomParentCheckListener(
                            context, param
                        )
                    )
                } else {
                    RouterConstants.openRoute(
                        context,
                        "/classroom/service/classroom/builder", param
                    )
                }
                // Returns so the preview event and courseware route below do not also run.
                return
            }
        }

        UMAnalyticsHelper.onEvent(
            context, "LessonPath", "待学课时卡片-预习按钮点击"
        )
        if (appointment.isEvaluation) {
            RendavelToastUtils.showLongRes(R.string.evaluation_lesson_tip)
            return
        }
        val param = Param()
        param.put("lessonid", appointment.lessonid)
        param.put("previewid", appointment.previewid)
        param.put("reviewid", appointment.reviewid)
        param.put("coursewareid", appointment.coursewareid)
        param.put("kid", appointment.kid)
        // Uses the separate activity parameter, not context, so this route opens even when context
        // is not an Activity.
        RouterConstants.openRoute(
            activity,
            "/courseware/view",
            param
        )
    }
}
