/*
 * Shows the classroom's confirmation, help-request, reminder and level-setting dialogs and wires
 * each dialog's buttons to ClassRoom calls, analytics events and Activity teardown. The helpers
 * hold no state of their own except lastEditTime, a process-wide timestamp that spaces out
 * screenshot-based problem reports. The screenshot path runs in order: captureScreenForHelp, then
 * uploadScreenShot, then a caller-supplied callback that gets the uploaded URL or null, which the
 * caller can pass on to showAskForHelperDialogWithScreenShot.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ListView
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom
import cn.obvalia.talk.module.classroom.classroom.classroom.Problem
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnExitClassroom
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnReportCourseWareProblem
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnSetLevel
import cn.obvalia.talk.module.classroom.dialog.AskForHelpDialog
import cn.obvalia.talk.module.classroom.dialog.SetCourseLevelDialog
import cn.obvalia.talk.module.classroom.leave.ClassCourseLevelAdapter
import cn.obvalia.talk.module.classroom.model.Lesson
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.rendavel.onlineclass.helper.ScreenCaptureHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.image.InnerPhoto
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import android.view.Gravity

object ClassroomDialogUtils {

    /**
     * Millis of the last successful non-"words/grammar mistakes" report. It lives in the
     * singleton, so the spacing applies across dialogs and activities; 0 lets the first report
     * through.
     */
    private var lastEditTime = 0L

    /**
     * Moves the timestamp only when the two strings differ, so a "words/grammar mistakes" report
     * never starts a new waiting period.
     */
    private fun updateLastEditTime(oldStr: String?, newStr: String?) {
        if (!TextUtils.equals(oldStr, newStr)) {
            lastEditTime = System.currentTimeMillis()
        }
    }

    /**
     * Confirms leaving the room; the Activity is finished only after exitRoom reports success, and
     * a failure leaves the user in class with an error toast.
     */
    fun showExitClassroomDialog(activity: ClassRoomActivity, lesson: Lesson, classroom: ClassRoom) {
        UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "离开教室二次确认框弹出")
        // Servicer accounts get a different message, shown start-aligned rather than centred.
        val dialog = SDAlertDlg.showMessage(if (BaseApp.isServicer()) activity.getString(R.string.class_room_exit_tip2) else activity.getString(R.string.class_room_exit_tip),
                activity) { isOK ->
            if (isOK) {
                val param = Param()
                param.put("roomid", lesson.roomId)
                TKLog.log("room_leave_click", param)
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "二次确认框确认按钮点击")
                classroom.exitRoom(object : OnExitClassroom {
                    override fun onExitRoom(lessonId: Long) {
                        activity.finishClass()
                        activity.finish()
                    }

                    override fun onExitFailed(msg: String) {
                        RendavelToastUtils.showError(msg)
                    }
                })
            } else {
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "二次确认框取消按钮点击")
            }
        }
        // showMessage may return null here, hence the safe call.
        dialog?.setMessageGravity(if (BaseApp.isServicer()) Gravity.START else Gravity.CENTER_HORIZONTAL)
    }

    /**
     * Unlike showExitClassroomDialog, this finishes the class directly on confirm without calling
     * exitRoom.
     */
    fun showLeaveClassroomDialog(activity: ClassRoomActivity, lesson: Lesson) {
        SDAlertDlg.showMessage(activity.getString(R.string.class_room_exit_tip3),
                activity) { isOK ->
            if (isOK) {
                val param = Param()
                param.put("roomid", lesson.roomId)
                TKLog.log("room_leave_click", param)
                activity.finishClass()
                activity.finish()
            }
        }
    }


    /**
     * Sends the typed content as a plain Problem through the room instance, with no screenshot, no
     * problem type and no rate limit.
     */
    fun showAskForHelperDialog(activity: Activity, title: String, hint: String, emptyTip: String, classroom: ClassRoom, lesson: Lesson) {
        val dialog = AskForHelpDialog()
        dialog.show(activity, title, hint, emptyTip, classroom.courseWareProblemTypes,
                withScreenShot = false, onConfirm = {isOk, _, content ->
            if (isOk) {
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "填写提交成功")
                classroom.reportProblem(lesson.lessonId, lesson.servicerUid, Problem(content))
            }
        }, warningTipClick = {})
    }


    /**
     * Reports a courseware problem with its type, content and optional screenshot URL, and
     * enforces a 60-second gap between reports of types other than "words/grammar mistakes".
     */
    fun showAskForHelperDialogWithScreenShot(activity: Activity, title: String, hint: String, emptyTip: String, classroom: ClassRoom, lesson: Lesson, capturePath: String?, coursewareId: Long, gradeId: Long) {
        val dialog = AskForHelpDialog()
        dialog.show(activity, title, hint, emptyTip, classroom.courseWareProblemTypes,
                R.string.report_issue_button, true, false, {isOk, problemType, content ->
            if (isOk) {
                var isReporting = false
                // Elapsed millis since the last counted report; with lastEditTime still 0 this is
                // huge and the check passes.
                val seconds = System.currentTimeMillis() - lastEditTime
                // Example: a second typed report 15,000 ms after the last one gives (60000 -
                // 15000) / 1000 = 45 seconds in the tip.
                if (!TextUtils.equals("words/grammar mistakes",problemType) && seconds < 60 * 1000) {
                    val tip = String.format(activity.getString(R.string.classroom_report_tip),(60 * 1000 - seconds) / 1000)
                    RendavelToastUtils.showTip(tip)
                    // Returns from the confirm lambda only, so the dialog stays open with its
                    // content for a later retry.
                    return@show
                }
                isReporting = true
                ClassRoom.reportCourseWareProblem(activity, lesson.lessonId, coursewareId, gradeId,
                        lesson.servicerUid, content, problemType, capturePath, object : OnReportCourseWareProblem {
                    override fun onReportSuccess() {
                        isReporting = false
                        updateLastEditTime("words/grammar mistakes",problemType)
                        RendavelToastUtils.showMessage(R.string.report_issue_success)
                        // The dialog is dismissed only on success; a failure keeps it open so the
                        // user can resubmit.
                        dialog.dismiss()
                    }

                    override fun onReportFailed(msg: String) {
                        isReporting = false
                        RendavelToastUtils.showError(msg)
                    }
                })
            }
        }, warningTipClick = {
            RouterConstants.openUrl(activity, RendaVelAppUrlSuffix.kClassroomGeneralIssue.value(), Param())
        }
        )
    }

    /**
     * Turns a screen-capture result Intent into a local file path, then hands off to the upload
     * step.
     */
    fun captureScreenForHelp(activity: Activity, data: Intent, showAskForHelpDialog: (screenCaptureUrl: String?) -> Unit) {
        ScreenCaptureHelper.handleCaptureResult(activity, data) { isCaptureSuccess, path ->
           uploadScreenShot(activity, showAskForHelpDialog, isCaptureSuccess, path)
        }
    }

    /**
     * Every branch ends by invoking the callback once the outcome is known, passing the uploaded
     * URL or null, so the caller can show the report dialog either way.
     */
    private fun uploadScreenShot(activity: Activity
                                 , showAskForHelpDialog: (screenCaptureUrl: String?) -> Unit,
                                 isCaptureSuccess: Boolean, path: String) {
        if (isCaptureSuccess) {
            // The progress HUD is dismissed in both upload callbacks before the caller's dialog is
            // shown.
            XCProgressHUD.show(activity)
            InnerPhotoOperation.uploadPhoto(path, InnerPhoto(path, path) ,object : InnerPhotoOperation.OnePhotoUploadListener{
                override fun onUploadSuccess(index: Int, photo: InnerPhoto) {
                    Log.e("===test===", photo.originUrl)
                    XCProgressHUD.dismiss(activity)
                    showAskForHelpDialog.invoke(photo.originUrl)
                }

                override fun onUploadFailed(index: Int, msg: String) {
                    Log.e("===test===", msg)
                    XCProgressHUD.dismiss(activity)
                    showAskForHelpDialog.invoke(null)
                }
            })
        } else {
            // A failed capture skips the upload and opens the dialog without a screenshot.
            showAskForHelpDialog.invoke(null)
        }
    }

    /**
     * Does nothing for a null or empty message; otherwise shows a single-button notice with no
     * callback.
     */
    fun showSupervisionReminderDialog(activity: Activity, message: String?) {
        if (!TextUtils.isEmpty(message)) {
            UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "监课提醒弹框弹出")
            SDAlertDlg.showMessage(message, activity, null)
                    .setCancelVisible(false)
                    .setConfirmTextColor(R.color.main_green)
                    .setConfirmText(activity.getString(R.string.dialog_button_i_see))
        }
    }


    /**
     * Reports lesson state 2 on confirm only when both room and lesson are present; the analytics
     * event is sent either way.
     */
    fun showClassReminderDialog(content: String?, activity: Activity,
                                room: ClassRoom?,
                                lesson: Lesson?) {
        SDAlertDlg.showMessage(content, activity) { isOK: Boolean ->
            if (isOK) {
                if (room != null && lesson != null) {
                    room.reportLessonState(lesson.lessonId, 2)
                }
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "有课提醒点击确认")
            }
        }
        ?.setCancelVisible(false)?.setBlankCancelable(false)
                ?.setConfirmTextColor(R.color.main_green)
                ?.setConfirmText(activity.getString(R.string.dialog_button_i_see))
    }

    /**
     * Offers two ways to set a user's level: confirm inside the dialog, or pick from the inline
     * list that the caller handles through onStartLevelSet.
     */
    fun showSetLevelDialog(activity: Activity, userView: ClassRoomUserView,
                           vgLevel: View, lvLevels: ListView,
                           levels: ArrayList<ClassCourseLevel>,
                           level: ClassCourseLevel?,
                           onStartLevelSet: (targetUserId: Long, level: ClassCourseLevel) -> Unit
    ) {
        val user = userView.user
        SetCourseLevelDialog
                .show(activity, user.enNameOrName, GeneralTimeUtil.formatDate(user.birthday * 1000),
                        level, object : SetCourseLevelDialog.OnButtonClick {
                    override fun onConfirm(dialog: RendaVelDialog, level: ClassCourseLevel?) {
                        // With no level chosen the dialog stays open and shows a tip.
                        if (level == null) {
                            RendavelToastUtils.showMessage(R.string.class_room_set_level_tip)
                            return
                        }

                        ClassRoom.setUserLevel(activity, user.id, level, object : OnSetLevel {

                            override fun onSetLevelFailed(msg: String) {
                                RendavelToastUtils.showError(msg)
                            }

                            override fun onSetLevelSuccess() {
                                // On success the dialog is closed and the inline level panel is
                                // hidden.
                                dialog.dismiss(true)
                                vgLevel.visibility = View.GONE
                            }
                        })
                    }

                    // Closes the dialog and swaps to the inline list, preselecting mLevel among
                    // levels.
                    override fun onLevelClick(dialog: RendaVelDialog, mLevel: ClassCourseLevel) {
                        dialog.dismiss(true)
                        vgLevel.visibility = View.VISIBLE
                        lvLevels.adapter = ClassCourseLevelAdapter(activity, mLevel, levels) { level1 ->
                            level1 ?: return@ClassCourseLevelAdapter
                                vgLevel.visibility = View.GONE
                                onStartLevelSet(user.id, level1)
                        }
                    }
                })
    }
}
