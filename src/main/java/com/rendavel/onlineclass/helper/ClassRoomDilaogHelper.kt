/*
 * Shows the classroom's SimpleAlert dialogs and reports what the user chose through listeners,
 * lambdas or an AlertDialogRegister. Most entry points first check that the Activity is non-null
 * and not destroyed, and build nothing otherwise. The report flow gets its problem types from
 * ClassroomPresenter, sends the chosen issue back through the same presenter, and then logs and
 * toasts the result in the completion callback. Because this is a singleton, lastReportTime is
 * shared by every report dialog, so a successful report from one dialog also throttles the next
 * dialog.
 */
package com.rendavel.onlineclass.helper

import android.app.Activity
import android.text.TextUtils
import cn.obvalia.talk.module.classroom.classroom.R
import com.rendavel.classroom.base.bridge.AlertDialogRegister
import com.rendavel.classroom.base.model.AlertDialogInfo
import com.rendavel.onlineclass.classroom.listener.OnReportCompleteCallback
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter
import com.rendavel.onlineclass.dialog.NewReportDialog
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.SPUtil

object ClassRoomDilaogHelper {

    /**
     * Wall-clock milliseconds of the last successful report whose type is not "words/grammar
     * mistakes". The starting value and the reset value are both 0, so the next report after
     * either is never throttled.
     */
    private var lastReportTime = 0L

    interface EnterClassRoomTipsListener {
        fun onResult(isJoin: Boolean);
    }

    /**
     * Outside taps and the back key cannot close the dialog. Only the kConfirm and kCancel
     * statuses reach the listener, as true or false, and any other status is dropped.
     */
    fun showEnterClassRoomTips(activity: Activity, listener: EnterClassRoomTipsListener?) {
        SimpleAlert.Builder(activity)
            .setMessage(activity.resources.getString(cn.obvalia.talk.module.classroom.classroom.R.string.classroom_enter_tips))
            .setConfirmText(activity.resources.getString(cn.obvalia.talk.module.classroom.classroom.R.string.classroom_enter_confirm))
            .setOutsideDismiss(false).setBackDismiss(false)
            .setAlertListener {
                if (it == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    listener?.onResult(true)
                } else if (it == SimpleAlert.SimpleAlertStatus.kCancel) {
                    listener?.onResult(false)
                }
            }.show()
    }

    /**
     * activity 为 null 或已销毁时回调 1，否则弹窗并在点击后回调 0
     */
    fun showConfirmDialog(activity: Activity?, result: (Int) -> Unit) {
        // Result 1 means no dialog was shown.
        if (activity == null || activity.isDestroyed) {
            //证明当前页面不可见了
            result(1)
        } else {
            //正常挂载出来
            SimpleAlert.Builder(activity)
                .setMessage(activity.resources.getString(cn.obvalia.talk.module.classroom.classroom.R.string.classroom_confirm_tips))
                .setConfirmText(activity.resources.getString(cn.obvalia.talk.module.classroom.classroom.R.string.classroom_confirm_button))
                .setOutsideDismiss(false).setBackDismiss(false)
                .setAlertListener {
                    // Every status reported by the alert, not only confirm, maps to result 0.
                    result.invoke(0)
                }
                .show()
        }
    }

    interface ARTipsListener {
        fun onResult(isConfirm: Boolean)
    }

    /**
     * 展示 ar 板书的提示信息，如果用户已经看过，就不展示了
     */
    fun showArPanelTipsIfNeeded(activity: Activity?, listener: ARTipsListener?): Boolean {
        var shouldShow = true
        if (activity != null && !activity.isDestroyed) {
            // The stored flag defaults to true, so the tip shows on the first call. When the
            // activity is null or destroyed, nothing is read or shown and the method returns true.
            shouldShow = SPUtil.getBoolean("show_ar_panel_tips", true)
            if (shouldShow) {
                SimpleAlert.Builder(activity)
                    .setMessage(activity.resources.getString(cn.obvalia.talk.module.classroom.classroom.R.string.ar_panel_tips))
                    .setConfirmText(activity.resources.getString(cn.obvalia.talk.module.classroom.classroom.R.string.ar_panel_tips_confirm))
                    .setOutsideDismiss(false).setBackDismiss(false)
                    .setAlertListener {
                        if (it == SimpleAlert.SimpleAlertStatus.kConfirm) {
                            listener?.onResult(true)
                        } else if (it == SimpleAlert.SimpleAlertStatus.kCancel) {
                            listener?.onResult(false)
                        }
                    }.show()
                // The flag is cleared as soon as the dialog is shown, before the user answers, so
                // later calls return false even if the dialog was never confirmed.
                SPUtil.putBoolean("show_ar_panel_tips", false)
            }
        }
        return shouldShow
    }

    fun showReportDialog(
        activity: Activity?,
        presenter: ClassroomPresenter?,
        roomId: Long,
        studentId: Long,
        teacherId: Long,
        courseId: Long,
        lessonId: Long
    ) {
        // This is the same as openReportDialog, with an empty originStr.
        openReportDialog(
            activity,
            presenter,
            roomId,
            studentId,
            teacherId,
            courseId,
            "",
            lessonId
        )
    }

    fun openReportDialog(
        activity: Activity?,
        presenter: ClassroomPresenter?,
        roomId: Long,
        studentId: Long,
        teacherId: Long,
        courseId: Long,
        originStr: String,
        lessonId: Long
    ) {
        if (activity != null && !activity.isDestroyed) {
            val problemTypes = presenter!!.getOrCreateProblemTypes()
            val dialog = NewReportDialog(
                activity, problemTypes,
                true,
                object : NewReportDialog.OnConfirmQuestion {
                    // 防止重复提交
                    private var reportSubmitting = false

                    // reportSubmitting belongs to this dialog's listener instance, so it blocks
                    // only double submits from this one dialog.
                    override fun onConfirmQuestion(
                        isConfirmed: Boolean,
                        issueType: String?,
                        content: String?
                    ) {
                        //非书写问题的举报需间隔一分钟
                        if (isConfirmed) {
                            // Despite its name, this value is in milliseconds. Before any report,
                            // lastReportTime is 0, so the value is large and the first report
                            // passes.
                            val seconds = System.currentTimeMillis() - lastReportTime
                            // "words/grammar mistakes" reports skip the throttle. Every other type
                            // needs at least 60000 ms since the last counted success.
                            if (TextUtils.equals(
                                    "words/grammar mistakes",
                                    issueType
                                ) || seconds >= 60000
                            ) {
                                // This ignores a repeat confirm while a request from this dialog
                                // is still pending. The flag is cleared in both completion
                                // callbacks.
                                if (reportSubmitting) {
                                    return
                                }
                                reportSubmitting = true
                                presenter.reportIssue(
                                    roomId,
                                    teacherId,
                                    courseId,
                                    studentId,
                                    content,
                                    issueType,
                                    originStr,
                                    object : OnReportCompleteCallback {
                                        override fun onReportFailed(msg: String) {
                                            // Clearing the flag on failure lets the user retry,
                                            // and lastReportTime stays untouched.
                                            reportSubmitting = false
                                            RendavelToastUtils.showErrorToast(msg)
                                        }

                                        override fun onReportSuccess() {
                                            // Only non-grammar successes start the one-minute
                                            // window, so grammar reports never delay later
                                            // reports.
                                            if (!TextUtils.equals(
                                                    "words/grammar mistakes",
                                                    issueType
                                                )
                                            ) {
                                                lastReportTime = System.currentTimeMillis()
                                            }

                                            // Records the report in the operation log with fixed
                                            // role and code arguments and the chosen issueType.
                                            ClassroomPresenter.sendOperationLog(
                                                studentId,
                                                roomId,
                                                lessonId,
                                                "老师",
                                                52,
                                                issueType
                                            )
                                            reportSubmitting = false
                                            RendavelToastUtils.showToastRes(R.string.report_success)
                                        }
                                    }
                                )
                            } else {
                                // The toast shows the whole seconds left. For example, 20000 ms
                                // after the last counted success, (60000 - 20000) / 1000 = 40.
                                val tips = activity.resources.getString(
                                    R.string.report_too_frequent_tips
                                )
                                RendavelToastUtils.showToast(
                                    String.format(
                                        tips,
                                        (60000 - seconds) / 1000
                                    )
                                )
                            }
                        }
                    }

                    override fun onExtraAction() {
                        // The FAQ page is opened in the app router, on the base URL that
                        // RendaVelShareUrlSuffix gives for false.
                        val url: String =
                            RendaVelShareUrlSuffix.getBaseUrl(false) + "/main/app/faq?cate=2&rendavel_orientation=v"
                        RouterConstants.openUrl(activity, url, Param())
                    }
                })
            dialog.show()
        }
    }

    fun resetLastReportTime() {
        // Setting the value to 0 removes the throttle, so the next non-grammar report passes at
        // once.
        lastReportTime = 0
    }

    interface CaptureListener {
        fun onResult(isConfirmed: Boolean)
    }

    /**
     * Turns the alert status into register codes. A confirm sends 1 with one button, 2 with two
     * buttons, and nothing for any other count. A cancel always sends 1. The listener hears true
     * or false in either case.
     */
    private fun handleCaptureStatus(
        listener: CaptureListener?,
        info: AlertDialogInfo,
        register: AlertDialogRegister?,
        it: SimpleAlert.SimpleAlertStatus
    ) {
        if (it == SimpleAlert.SimpleAlertStatus.kConfirm) {
            listener?.onResult(true)
            if (info.buttons?.size == 1) {
                register?.notifyResult(1)
            } else if (info.buttons?.size == 2) {
                register?.notifyResult(2)
            }
        } else if (it == SimpleAlert.SimpleAlertStatus.kCancel) {
            listener?.onResult(false)
            register?.notifyResult(1)
        }
    }

    fun showAlertDialog(
        activity: Activity?, info: AlertDialogInfo?,
        listener: CaptureListener?, register: AlertDialogRegister?
    ) {
        if (activity != null && !activity.isDestroyed) {
            //正常挂载出来
            if (info == null) {
                // -1 tells the register that there was no dialog description to show.
                register?.notifyResult(-1)
                return
            }
            val builder = SimpleAlert.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.content)
                .setBackDismiss(info.backDismiss)
                .setAlertListener {
                    handleCaptureStatus(listener, info, register, it)
                }
            // A null list, or a size other than 1 or 2, leaves the builder's default buttons and
            // texts. Button 0 is cancel and button 1 is confirm.
            if (null != info.buttons) {
                if (1 == info.buttons.size) {
                    builder.setShowCancel(false)
                    builder.setConfirmText(info.buttons[0])
                } else if (2 == info.buttons.size) {
                    builder.setShowCancel(true)
                    builder.setCancelText(info.buttons[0])
                    builder.setConfirmText(info.buttons[1])
                }
            }
            builder.show()

        }
    }
}
