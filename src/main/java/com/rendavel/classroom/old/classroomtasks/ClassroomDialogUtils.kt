/*
 * Shows the classroom's exit, reminder, help and level-setting dialogs and wires their buttons to
 * the ClassRoom manager, the activity and analytics events. Each public function builds one dialog
 * through SDAlertDlg, AskForHelpDialog or SetCourseLevelDialog, and it acts only in that dialog's
 * callbacks, so leaving the room, reporting a problem or setting a level happens after the user
 * answers. The object shares one field, lastChangeTime, between two functions: handleAskForHelp
 * reads it to throttle courseware reports that are not grammar reports, and updateTimeIfChanged
 * sets it after a report is submitted. Because the object is a singleton, every caller in the
 * process shares that throttle window.
 */
package com.rendavel.classroom.old.classroomtasks

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ListView
import cn.cydevex.util.GeneralTimeUtil
import com.rendavel.classroom.R
import com.jalroria.classroom.adapter.ClassCourseLevelAdapter
import com.rendavel.classroom.old.ClassRoomActivity
import com.rendavel.classroom.old.dialog.AskForHelpDialog
import com.rendavel.classroom.old.dialog.SetCourseLevelDialog
import com.rendavel.classroom.old.listeners.OnExitClassroom
import com.rendavel.classroom.old.listeners.OnReportCourseWareProblem
import com.rendavel.classroom.old.listeners.OnSetLevel
import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.model.Lesson
import com.rendavel.classroom.old.model.Problem
import com.rendavel.classroom.old.widgets.ClassRoomUserView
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
 * 课堂内弹窗工具类
 */
object ClassroomDialogUtils {

    /**
     * Millisecond timestamp of the last submitted report that was not a grammar report. It starts
     * at 0, so the first report's difference from the current time is far above 60,000 and is
     * never throttled.
     */
    private var lastChangeTime = 0L
    
    /**
     * Sets lastChangeTime to the current time only when the two strings differ. handleAskForHelp
     * passes the grammar type as prev, so a grammar report leaves the window alone and any other
     * type restarts it.
     */
    private fun updateTimeIfChanged(prev: String, next: String) {
        if (!TextUtils.equals(prev, next)) {
            lastChangeTime = System.currentTimeMillis()
        }
    }

    /**
     * 显示退出教室双重确认弹框
     */
    fun exitAlertToOfficialTeacher(
        activity: ClassRoomActivity,
        lesson: Lesson,
        classroom: ClassRoom
    ) {
        UMAnalyticsHelper.onEvent(activity, "Mini_Classroom","离开教室二次确认框弹出")
        
        // Tablets and phones get different message strings, and the gravity set below uses the
        // same check.
        val title = if (BaseApp.isTablet()) {
            activity.getString(R.string.F)
        } else {
            activity.getString(R.string.E)
        }
        
        // The returned dialog may be null, hence the safe calls when its gravity is set after the
        // callback is wired.
        val dialog = SDAlertDlg.showMessageDialog(
            title,
            activity
        ) { isOKBtn ->
            if (isOKBtn) {
                val param = Param()
                param.put("roomid", lesson.roomId)
                TKLog.logNamedParam("room_leave_click", param)
                UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "二次确认框确认按钮点击")
                // The room is left first. The result report and finish run only in onExit, so on
                // failure the activity stays open and the message appears as a toast.
                classroom.leaveRoom(object : OnExitClassroom {
                    override fun onExit(roomId: Long) {
                        activity.reportClassResult()
                        activity.finish()
                    }

                    override fun onExitFailed(msg: String) {
                        RendavelToastUtils.showLongToast(msg)
                    }
                })
            } else {
                UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "二次确认框取消按钮点击")
            }
        }
        
        if (BaseApp.isTablet()) {
            dialog?.setMessageGravity(Gravity.START)
        } else {
            dialog?.setMessageGravity(Gravity.CENTER_HORIZONTAL)
        }
    }

    /**
     * 显示离开教室双重确认弹框
     */
    fun showLeaveDialog(
        activity: ClassRoomActivity,
        lesson: Lesson
    ) {
        // On confirm this reports the class result and finishes the activity directly, without
        // calling leaveRoom. Cancelling does nothing.
        SDAlertDlg.showMessageDialog(activity.getString(R.string.G), activity) { isOKBtn ->
            if (isOKBtn) {
                val param = Param()
                param.put("roomid", lesson.roomId)
                TKLog.logNamedParam("room_leave_click", param)
                activity.reportClassResult()
                activity.finish()
            }
        }
    }

    /**
     * 显示求助对话框
     */
    fun showAskForHelpDialog(
        activity: Activity,
        title: String,
        hint: String,
        emptyTip: String,
        classroom: ClassRoom,
        lesson: Lesson
    ) {
        val askForHelpDialog = AskForHelpDialog()
        // The second and third arguments after the problem types are 0 and false here, where the
        // screenshot variant passes R.string.J0 and true. The second callback is empty. A
        // confirmed submission goes to classroom.reportProblem with only the description, and the
        // selected problem type is ignored.
        askForHelpDialog.show(
            activity,
            title,
            hint,
            emptyTip,
            classroom.problemTypes,
            0,
            false,
            false,
            { isConfirm, _, problemDescription ->
                if (isConfirm) {
                    UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "填写提交成功")
                    classroom.reportProblem(
                        lesson.lessonId,
                        lesson.teacherId,
                        Problem(problemDescription)
                    )
                }
            },
            {
            })
    }

    /**
     * 显示有课提醒弹框
     */
    fun showClassTimeReminderDialog(
        tip: String?,
        activity: Activity, 
        room: ClassRoom?,
        lesson: Lesson?
    ) {
        // Confirming reports reserve state 2 for the lesson only when both room and lesson are
        // non-null, and the analytics event is sent either way. The dialog hides its cancel button
        // and ignores taps outside it, so confirm is the only button shown.
        SDAlertDlg.showMessageDialog(tip, activity) { isOKBtn: Boolean ->
            if (isOKBtn) {
                if (room != null && lesson != null) {
                    room.reportReserveState(lesson.lessonId, 2)
                }
                UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "有课提醒点击确认")
            }
        }?.setCancelVisible(false)?.setCancelOnBlankTouch(false)
            ?.setConfirmTextColor(R.color.D)
            ?.setConfirmText(activity.getString(R.string.z0))
    }

    /**
     * 显示监课提醒弹框
     */
    fun showSupervisionReminderDialog(
        activity: Activity,
        content: String?
    ) {
        // When content is null or empty, no dialog is shown and no event is sent. Otherwise the
        // dialog shows only a confirm button and has no callback.
        if (!TextUtils.isEmpty(content)) {
            UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "监课提醒弹框弹出")
            SDAlertDlg.showMessageDialog(content, activity, null)
                .setCancelVisible(false).setConfirmTextColor(R.color.D).setConfirmText(
                    activity.getString(R.string.z0)
                )
        }
    }
    
    /**
     * 显示带截屏的求助对话框
     */
    fun showAskForHelperDialogWithScreenShot(
        activity: Activity,
        title: String,
        hint: String,
        emptyTip: String,
        classroom: ClassRoom,
        lesson: Lesson,
        logPrefix: String?,
        startTs: Long,
        endTs: Long
    ) {
        val askForHelpDialog = AskForHelpDialog()
        
        // The confirm callback hands everything to handleAskForHelp, which handles throttling and
        // dismissal. The second callback opens the general-issue web page.
        askForHelpDialog.show(
            activity,
            title,
            hint,
            emptyTip,
            classroom.problemTypes,
            R.string.J0,
            true,
            false,
            { isConfirm, problemType, problemDescription ->
                handleAskForHelp(activity, lesson, startTs, endTs, logPrefix, askForHelpDialog, isConfirm, problemType, problemDescription)
            },
            {
                openGeneralIssue(activity)
            })
    }
    
    /**
     * 处理求助对话框的提交：上报课件问题；非语法类问题距上次提交不足 60 秒时给出提示
     */
    private fun handleAskForHelp(
        activity: Activity,
        lesson: Lesson,
        startTs: Long,
        endTs: Long,
        logPrefix: String?,
        askForHelpDialog: AskForHelpDialog,
        isConfirm: Boolean,
        problemType: String,
        problemDescription: String?
    ) {
        var isReporting = false
        // When the dialog is cancelled, isConfirm is false and the function returns without doing
        // anything.
        if (isConfirm) {
            val current = System.currentTimeMillis()
            // Milliseconds since the last submitted report that was not a grammar report. While
            // lastChangeTime is still 0, this equals the full epoch time.
            val diff = current - lastChangeTime
            
            // The tip is shown and the report is not sent. Example: a second non-grammar report
            // 15,000 ms after the last one shows (60,000 - 15,000) / 1000 = 45 seconds left.
            // Grammar reports skip the tip.
            if (!TextUtils.equals("words/grammar mistakes", problemType) && diff < 60_000) {
                val tips = String.format(activity.getString(R.string.t0), (60_000 - diff) / 1000)
                RendavelToastUtils.showShortToast(tips)
                return
            }
            
            isReporting = true
            // The dialog stays open while the report is in flight and is dismissed only on
            // success. On failure it stays open and the server message appears as a toast.
            ClassRoom.reportCourseWareIssue(
                activity, 
                lesson.lessonId, 
                startTs, 
                endTs, 
                lesson.teacherId, 
                problemDescription, 
                problemType, 
                logPrefix, 
                object: OnReportCourseWareProblem {
                    override fun onReportSubmitted() {
                        isReporting = false
                        // The throttle window restarts only here, after a successful submission,
                        // and only when the type is not grammar. A failed report does not count
                        // toward the 60-second limit.
                        this@ClassroomDialogUtils.updateTimeIfChanged("words/grammar mistakes", problemType)
                        
                        RendavelToastUtils.showLongRes(R.string.M0)
                        askForHelpDialog.dismiss()
                    }

                    override fun onReportFailed(msg: String) {
                        isReporting = false
                        RendavelToastUtils.showLongToast(msg)
                    }
                })
        }
    }
    
    /**
     * 打开课堂通用问题链接
     */
    private fun openGeneralIssue(activity: Activity) {
        // Builds the general-issue URL and opens it through the router's web-page route with an
        // empty parameter set.
        val url = RendaVelAppUrlSuffix.kClassroomGeneralIssue.buildUrl()
        RouterConstants.openWebUrl(activity, url, Param())
    }

    /**
     * 显示设置级别对话框
     */
    fun showSetLevelDialog(
        activity: Activity,
        userView: ClassRoomUserView,
        vgLevel: View,
        lvLevels: ListView,
        levels: ArrayList<ClassCourseLevel>,
        level: ClassCourseLevel?,
        onStartLevelSet: (Long, ClassCourseLevel?) -> Unit
    ) {
        // The birthday is multiplied by 1000 before getDaysSince, so it is treated as seconds and
        // converted to milliseconds. For example, 1,000,000 becomes 1,000,000,000.
        val user = userView.user
        SetCourseLevelDialog.showCourseLevelDialog(
            activity,
            user.displayName,
            GeneralTimeUtil.getDaysSince(user.birthday * 1000),
            level,
            object : SetCourseLevelDialog.OnButtonClick {
                override fun onConfirm(
                    dialog: RendaVelDialog,
                    level: ClassCourseLevel?
                ) {
                    // Confirming without a selected level shows a toast and leaves the dialog
                    // open.
                    if (level == null) {
                        RendavelToastUtils.showLongRes(R.string.O)
                        return
                    }

                    // On success the dialog closes and the inline level panel is hidden. On
                    // failure the dialog stays open and the message appears as a toast.
                    ClassRoom.setStudentLevel(
                        activity, user.id, level,
                        object : OnSetLevel {
                            override fun onSetLevelFailed(msg: String) {
                                RendavelToastUtils.showLongToast(msg)
                            }

                            override fun onSetLevelSuccess() {
                                dialog.dismiss(true)
                                vgLevel.visibility = View.GONE
                            }
                        }
                    )
                }

                override fun onCancel(
                    dialog: RendaVelDialog,
                    mLevel: ClassCourseLevel
                ) {
                    // Cancelling replaces the dialog with the inline list. vgLevel is shown, and
                    // lvLevels gets a new adapter seeded with the dialog's current level and the
                    // full list. Picking a non-null level hides the panel and passes the user id
                    // and that level to onStartLevelSet, which belongs to the caller.
                    dialog.dismiss(true)
                    vgLevel.visibility = View.VISIBLE
                    lvLevels.adapter = ClassCourseLevelAdapter(
                        activity, mLevel, levels
                    ) {
                        if (null != it) {
                            vgLevel.visibility = View.GONE
                            onStartLevelSet(user.id, it)
                        }
                    }
                }
            }
        )
    }

}
