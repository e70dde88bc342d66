/*
 * Shows the classroom's confirmation, reminder, help-request and course-level dialogs. Each one is
 * built on SDAlertDlg, AskForHelpDialog or SetCourseLevelDialog and wired through callbacks to
 * ClassRoom calls, analytics events and toasts. Both leave paths end with finishWithStarCount and
 * then finish on the activity. The screenshot help flow shares lastUpdateTime with recordIfChanged
 * to space non-grammar reports one minute apart across every call in the process. The set-level
 * flow moves between a dialog and an inline ListView panel whose visibility it toggles.
 */
package com.jalroria.classroom.old.classroomtasks

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ListView
import cn.cydevex.util.GeneralTimeUtil
import com.jalroria.classroom.R
import com.jalroria.classroom.adapter.ClassCourseLevelAdapter
import com.jalroria.classroom.old.ClassRoomActivity
import com.jalroria.classroom.old.dialog.AskForHelpDialog
import com.jalroria.classroom.old.dialog.SetCourseLevelDialog
import com.jalroria.classroom.old.listeners.OnExitClassroom
import com.jalroria.classroom.old.listeners.OnReportCourseWareProblem
import com.jalroria.classroom.old.listeners.OnSetLevel
import com.jalroria.classroom.old.manager.ClassRoom
import com.jalroria.classroom.old.model.Lesson
import com.jalroria.classroom.old.model.Problem
import com.jalroria.classroom.old.widgets.ClassRoomUserView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.dialog.SDAlertDlg

/**
 * Dialog-management methods for the classroom.
 */
object ClassroomDialogUtils {

    /** 若 [target] 与 [current] 不同则记录变更时间戳。 */
    private fun recordIfChanged(current: String?, target: String?) {
        // TextUtils.equals treats two nulls as equal, so only a real difference, such as a
        // non-grammar problem type against the grammar label, restarts the one-minute window.
        if (!TextUtils.equals(current, target)) {
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    /**
     * Confirms leaving the class. Unlike showLeaveDialog, it first asks ClassRoom to exit the room
     * and closes the activity only when exitRoom calls onExitById; onExitByReason just shows the
     * reason and leaves the user in class.
     */
    fun exitAlertToOfficialTeacher(activity: ClassRoomActivity, lesson: Lesson, classroom: ClassRoom) {
        UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "离开教室二次确认框弹出")
        val sdAlertDlg = SDAlertDlg.show(
            if (BaseApp.isAlternateApp()) {
                activity.getString(R.string.exit_classroom_confirm_alternate)
            } else {
                activity.getString(R.string.exit_classroom_confirm)
            },
            activity
        ) { confirmed ->
            if (confirmed) {
                val param = Param()
                param.put("roomid", lesson.roomId)
                TKLog.logEvent("room_leave_click", param)
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "二次确认框确认按钮点击")
                classroom.exitRoom(object : OnExitClassroom {
                    override fun onExitById(kicker: Long) {
                        activity.finishWithStarCount()
                        activity.finish()
                    }

                    override fun onExitByReason(reason: String) {
                        RendavelToastUtils.showToast(reason)
                    }
                })
            } else {
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "二次确认框取消按钮点击")
            }
        }
        // show may return null, hence the safe call; the message is start-aligned in the alternate
        // app and centred otherwise.
        sdAlertDlg?.setMessageGravity(if (BaseApp.isAlternateApp()) Gravity.START else Gravity.CENTER_HORIZONTAL)
    }

    /**
     * Closes the activity right after confirmation without calling exitRoom; only the leave click
     * is logged, with the room id.
     */
    fun showLeaveDialog(activity: ClassRoomActivity, lesson: Lesson) {
        SDAlertDlg.show(activity.getString(R.string.leave_classroom_confirm), activity) l@{ confirmed ->
            if (!confirmed) {
                return@l
            }
            val param = Param()
            param.put("roomid", lesson.roomId)
            TKLog.logEvent("room_leave_click", param)
            activity.finishWithStarCount()
            activity.finish()
        }
    }

    /**
     * Time in milliseconds of the last successful non-grammar screenshot report. Because it starts
     * at 0, the first report is never throttled. As a field of a singleton, it is shared by every
     * dialog shown in the process.
     */
    private var lastUpdateTime: Long = 0

    fun showAskForHelperDialog(
        activity: Activity,
        title: String,
        hint: String,
        emptyTip: String,
        classroom: ClassRoom,
        lesson: Lesson
    ) {
        // Plain help form: no tip resource (0) and both flags false. A confirmed submission goes
        // through reportProblem with only the text, the chosen problem type is ignored, and the
        // second callback does nothing.
        val dialog = AskForHelpDialog()
        dialog.show(
            activity,
            title,
            hint,
            emptyTip,
            classroom.courseWareProblemTypes,
            0,
            false,
            false,
            { confirmed, _, content ->
                if (confirmed) {
                    UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "填写提交成功")
                    classroom.reportProblem(lesson.lessonId, lesson.teacherId, Problem(content))
                }
            },
            { }
        )
    }

    fun showAskForHelperDialogWithScreenShot(
        activity: Activity,
        title: String,
        hint: String,
        emptyTip: String,
        classroom: ClassRoom,
        lesson: Lesson,
        str: String?,
        roomId: Long,
        toSlaveId: Long
    ) {
        val dialog = AskForHelpDialog()
        dialog.show(
            activity,
            title,
            hint,
            emptyTip,
            classroom.courseWareProblemTypes,
            R.string.ask_for_help_screenshot_tip,
            true,
            false,
            l@{ confirmed, problemType, content ->
                var onSending = false
                if (!confirmed) {
                    return@l
                }
                // Grammar-type reports skip the wait, and on success they do not reset
                // lastUpdateTime, so they never delay later reports.
                val elapsed = System.currentTimeMillis() - lastUpdateTime
                val isGrammar = TextUtils.equals("words/grammar mistakes", problemType)
                // Non-grammar reports within a minute of the last one show the remaining wait time
                if (!isGrammar && elapsed < 60 * 1000L) {
                    // Example: a report 45,000 ms after the last one leaves 15,000 ms, shown as 15
                    // seconds; integer division shows 0 when less than a second remains.
                    val remainingMs = 60 * 1000L - elapsed
                    RendavelToastUtils.showLongToast(
                        String.format(
                            activity.getString(R.string.ask_for_help_wait_seconds),
                            remainingMs / 1000
                        )
                    )
                    return@l
                }
                onSending = true
                ClassRoom.reportCourseWareProblem(
                    activity,
                    lesson.lessonId,
                    roomId,
                    toSlaveId,
                    lesson.teacherId,
                    content,
                    problemType,
                    str,
                    object : OnReportCourseWareProblem {
                        // Success path: restart the wait window unless the type was the grammar
                        // label, confirm with a toast and close the form.
                        override fun onReportDismissed() {
                            onSending = false
                            recordIfChanged("words/grammar mistakes", problemType)
                            RendavelToastUtils.showResToast(R.string.ask_for_help_report_success)
                            dialog.dismiss()
                        }

                        // Message path: show the text and keep the form open, so the wait window
                        // is not restarted and the user can submit again at once.
                        override fun onReportSubmitted(msg: String) {
                            onSending = false
                            RendavelToastUtils.showToast(msg)
                        }
                    }
                )
            },
            {
                // The secondary action opens the general-issue route with empty parameters instead
                // of submitting anything.
                RouterConstants.openRoute(
                    activity,
                    RendaVelAppUrlSuffix.kClassroomGeneralIssue.value(),
                    Param()
                )
            }
        )
    }

    fun showSupervisionReminder(activity: Activity, str: String?) {
        // Shows nothing when the text is null or empty; otherwise it shows a confirm-only dialog
        // with no listener, so confirming just closes it.
        if (!TextUtils.isEmpty(str)) {
            UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "监课提醒弹框弹出")
            SDAlertDlg
                .show(str, activity, null)
                .setCancelVisible(false)
                .setConfirmColor(R.color.reminder_confirm_color)
                .setConfirmText(activity.getString(R.string.reminder_confirm))
        }
    }

    /**
     * Confirm-only lesson reminder configured as not cancelable; the chain uses safe calls because
     * show may return null.
     */
    fun showLessonReminderDialog(str: String?, activity: Activity, roomManager: ClassRoom?, lesson: Lesson?) {
        SDAlertDlg.show(str, activity) l@{ confirmed ->
            if (!confirmed) {
                return@l
            }
            // The lesson state is reported only when both the room manager and the lesson exist,
            // but the analytics event is sent on every confirmation.
            if (roomManager != null && lesson != null) {
                roomManager.reportLessonState(lesson.lessonId, 2)
            }
            UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "有课提醒点击确认")
        }?.setCancelVisible(false)?.setCancelable(false)?.setConfirmColor(R.color.reminder_confirm_color)
            ?.setConfirmText(activity.getString(R.string.reminder_confirm))
    }

    fun showSetLevelDialog(
        activity: Activity,
        userView: ClassRoomUserView,
        vgLevel: View,
        lvLevels: ListView,
        levels: ArrayList<ClassCourseLevel>,
        selectedLevel: ClassCourseLevel?,
        onStartLevelSet: (Long, ClassCourseLevel) -> Unit
    ) {
        val memberInfo = userView.getUser()
        val title = memberInfo.displayName()
        // The member timestamp is in seconds; multiplying by 1000 gives milliseconds, e.g. 1,700 s
        // becomes 1,700,000 ms.
        val time = GeneralTimeUtil.formatTime(memberInfo.timestampSeconds() * 1000)
        SetCourseLevelDialog.showDialog(
            activity,
            title,
            time,
            selectedLevel,
            object : SetCourseLevelDialog.OnButtonClick {
                override fun onConfirmClick(dialog: RendaVelDialog, mLevel: ClassCourseLevel?) {
                    // With no level chosen, the dialog stays open and only shows a hint.
                    if (mLevel == null) {
                        RendavelToastUtils.showResToast(R.string.select_course_level_tip)
                        return
                    }
                    ClassRoom.setUserLevel(activity, memberInfo.id(), mLevel, object : OnSetLevel {
                        override fun onLevelSetFailed(msg: String) {
                            RendavelToastUtils.showToast(msg)
                        }

                        // The dialog closes and the inline panel is hidden only after setUserLevel
                        // succeeds; on failure the dialog remains and the message is toasted.
                        override fun onLevelSet() {
                            dialog.dismiss(true)
                            vgLevel.visibility = View.GONE
                        }
                    })
                }

                override fun onSecondClick(dialog: RendaVelDialog, mLevel: ClassCourseLevel) {
                    dialog.dismiss(true)
                    // Switches from the dialog to the inline ListView panel and rebuilds its
                    // adapter from the level passed back and the full level list.
                    vgLevel.visibility = View.VISIBLE
                    lvLevels.adapter = ClassCourseLevelAdapter(
                        activity,
                        mLevel,
                        levels
                    ) { level ->
                        if (level != null) {
                            // A null pick is ignored and the panel stays open; a real pick hides
                            // the panel and hands the member id and level to onStartLevelSet.
                            vgLevel.visibility = View.GONE
                            onStartLevelSet(memberInfo.id(), level)
                        }
                    }
                }
            }
        )
    }
}
