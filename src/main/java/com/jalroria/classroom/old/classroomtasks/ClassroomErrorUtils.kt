/*
 * Turns an integer classroom error code into a user-facing reaction, either a toast or a blocking
 * dialog, and for codes 2, 3, 4, 5 and 101 records a NetworkEvent client action on the ClassRoom.
 * The object holds no state of its own. The caller supplies the activity, a Handler for delayed
 * work and a getter/setter pair that stores the one-shot audio-permission flag. Code 1 ends the
 * app, and codes 2 and 5 end the classroom through a dialog callback. Codes 3, 4 and 101 only warn
 * and record. Any other code does nothing.
 */
package com.jalroria.classroom.old.classroomtasks

import android.app.Activity
import android.os.Handler
import cn.weldalor.im.chat.utils.LocalIdCreator
import com.jalroria.classroom.R
import com.jalroria.classroom.old.manager.ClassRoom
import com.jalroria.classroom.old.model.ClassroomAction
import com.jalroria.classroom.old.model.ClassroomNetworkErr
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.SDAlertDlg

/** 课堂错误弹窗处理器 */
object ClassroomErrorUtils {
    /**
     * Reached only from code 1, through the delayed post on the caller's handler.
     */
    private fun killProcess() {
        AndroidPlatformUtil.killProcess()
    }

    /**
     * Dialog callback for code 2: schedules the log upload when a classroom exists, then finishes
     * the activity.
     */
    private fun exitClassroom(classroom: ClassRoom?, activity: Activity, flag: Boolean) {
        classroom?.scheduleLogUpload()
        activity.finish()
    }

    /**
     * Same steps as exitClassroom, reached from the code-5 phone-call dialog.
     */
    private fun leaveClassroom(classroom: ClassRoom?, activity: Activity, flag: Boolean) {
        classroom?.scheduleLogUpload()
        activity.finish()
    }

    /**
     * isLessonShown gates only code 101. The audio-permission lambdas are read and written only by
     * code 3, so the caller decides how long that one-shot flag lives.
     */
    fun handleClassroomError(
        activity: Activity,
        errorType: Int,
        message: String?,
        classroom: ClassRoom?,
        handler: Handler,
        isLessonShown: Boolean,
        checkAudioPermissionDenied: () -> Boolean,
        setAudioPermissionDenied: (Boolean) -> Unit
    ) {
        when (errorType) {
            // 提示后退出应用
            1 -> {
                RendavelToastUtils.showError(message)
                // The upload is scheduled before finish() and before the process kill below, so
                // the log upload is scheduled while the app is still running.
                classroom?.scheduleLogUpload()
                val param = Param()
                param.put("reason", message)
                TKLog.logEvent("exit_app", param)
                activity.finish()
                // Killing is deferred 500 ms on the handler so that finish() and the work queued
                // above get a chance to run before the process ends.
                handler.postDelayed({ killProcess() }, 500L)
            }

            // 弹窗确认后退出课堂
            2 -> {
                val dlg = SDAlertDlg.showAlert(
                    activity.getString(R.string.G), activity
                ) { flag -> exitClassroom(classroom, activity, flag) }
                // A non-cancelable dialog cannot be dismissed with back, so only its callback
                // leaves the classroom; a null dialog skips this through the safe call.
                dlg?.setCancelable(false)
                // The timestamp is currentTimeMillis divided by 100, which gives tenths of a
                // second: 12_345 ms is stored as 123. The same unit is used by every event in this
                // method.
                classroom?.addClientEvent(
                    ClassroomAction(
                        AccountImpl.instance().getAccountId(), LocalIdCreator.instance().createId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        ClassroomNetworkErr(
                            ClassroomNetworkErr.NetworkErrType.AgoraErr,
                            message, ""
                        ).toJson()
                    )
                )
            }

            // 未获得声音权限，只提示一次
            3 -> {
                if (!checkAudioPermissionDenied()) {
                    // The flag is set before the toast, so later code-3 calls skip both the
                    // warning and the event until the caller clears the flag.
                    setAudioPermissionDenied(true)
                    RendavelToastUtils.showWarning(R.string.o)
                    classroom?.addClientEvent(
                        ClassroomAction(
                            AccountImpl.instance().getAccountId(), LocalIdCreator.instance().createId(),
                            ClassroomAction.ClassroomOperationType.NetworkEvent,
                            System.currentTimeMillis() / 100,
                            ClassroomNetworkErr(
                                ClassroomNetworkErr.NetworkErrType.AgoraErr,
                                "声网：未获得声音权限", ""
                            ).toJson()
                        )
                    )
                }
            }

            // tick 接口请求失败
            4 -> {
                RendavelToastUtils.showMessage(message)
                // Unlike the other codes, this one records the server error type together with the
                // tick endpoint path, so the event names the failed request.
                classroom?.addClientEvent(
                    ClassroomAction(
                        AccountImpl.instance().getAccountId(), LocalIdCreator.instance().createId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        ClassroomNetworkErr(
                            ClassroomNetworkErr.NetworkErrType.RendaVelServerErr,
                            message, "/rtc/multi/room/tick"
                        ).toJson()
                    )
                )
            }

            // 手机正在通话
            5 -> {
                // The tip text differs between the teacher app and the other app.
                val tip = activity.getString(
                    if (BaseApp.isTeacherApp()) R.string.s
                    else R.string.r
                )
                val dlg = SDAlertDlg.showAlert(
                    tip, activity
                ) { flag -> leaveClassroom(classroom, activity, flag) }
                // With the cancel button hidden and cancel disabled, confirm is the only way out.
                // Each setter is chained with ?. so a null dialog skips them all.
                dlg?.setCancelVisible(false)?.setCancelable(false)
                    ?.setConfirmText(activity.getString(R.string.e0))?.setConfirmColor(R.color.g)
                classroom?.addClientEvent(
                    ClassroomAction(
                        AccountImpl.instance().getAccountId(), LocalIdCreator.instance().createId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        ClassroomNetworkErr(
                            ClassroomNetworkErr.NetworkErrType.AgoraErr,
                            "声网：手机正在打电话", ""
                        ).toJson()
                    )
                )
            }

            // 声音太小
            101 -> {
                // When the lesson is not shown, this code produces neither a toast nor an event.
                if (!isLessonShown) return
                RendavelToastUtils.showNotice(R.string.q)
                classroom?.addClientEvent(
                    ClassroomAction(
                        AccountImpl.instance().getAccountId(), LocalIdCreator.instance().createId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        ClassroomNetworkErr(
                            ClassroomNetworkErr.NetworkErrType.AgoraErr,
                            "声网：声音太小", ""
                        ).toJson()
                    )
                )
            }
        }
    }
}
