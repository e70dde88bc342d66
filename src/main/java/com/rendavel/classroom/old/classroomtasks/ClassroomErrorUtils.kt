/*
 * Turns classroom error codes into user feedback, room teardown and recorded client events.
 * handleClassroomError checks the integer type and calls one private handler per code; codes other
 * than 1 to 5 and 101 are ignored. Most handlers add a network-event ClassroomAction to the room,
 * carrying a ClassroomNetworkErr serialized to JSON, and the handlers that end the session
 * schedule a log upload before finishing the activity. The audio-permission handler reads and sets
 * a flag held by the caller through two lambdas, which makes it react only once.
 */
package com.rendavel.classroom.old.classroomtasks

import android.app.Activity
import android.os.Handler
import cn.weldalor.im.chat.utils.LocalIdCreator
import com.rendavel.classroom.R
import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.model.ClassroomAction
import com.rendavel.classroom.old.model.ClassroomNetworkErr
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.SDAlertDlg

/**
 * 课堂错误处理工具类
 */
object ClassroomErrorUtils {

    /**
     * 处理课堂错误
     */
    fun handleClassroomError(
        activity: Activity,
        type: Int,
        msg: String?,
        room: ClassRoom?,
        handler: Handler,
        isPad: Boolean,
        checkAudioPermissionDenied: () -> Boolean,
        setAudioPermissionDenied: (Boolean) -> Unit
    ) {
        // For example, type 101 reaches handleLowVolumeError, which acts only when isPad is true.
        // Type 0 or 6 matches no branch and does nothing.
        if (type == 1) {
            handleDataError(msg, activity, room, handler)
        } else if (type == 2) {
            handleNetworkError(activity, msg, room)
        } else if (type == 3) {
            handleAudioPermissionError(activity, msg, room, checkAudioPermissionDenied, setAudioPermissionDenied)
        } else if (type == 4) {
            handleServerError(activity, msg, room)
        } else if (type == 5) {
            handleCallError(activity, room)
        } else if (type == 101) {
            handleLowVolumeError(activity, room, isPad)
        }
    }

    /**
     * 处理需要退出应用的错误
     */
    private fun handleDataError(
        msg: String?,
        activity: Activity,
        room: ClassRoom?,
        mUIHandler: Handler
    ) {
        // The toast, the log-upload scheduling and the exit_app log with msg as its reason all run
        // before the activity finishes. The process exit is then posted on the handler passed in
        // rather than run at once.
        RendavelToastUtils.showShortToast(msg)
        room?.scheduleLogUpload()
        val param = Param()
        param.put("reason", msg)
        TKLog.logNamedParam("exit_app", param)
        activity.finish()
        
        // 延迟500ms后退出应用
        mUIHandler.postDelayed({
            AndroidPlatformUtil.exitApp()
        }, 500)
    }

    /**
     * 处理网络错误
     */
    private fun handleNetworkError(activity: Activity, msg: String?, room: ClassRoom?) {
        // The dialog's only button schedules the log upload and then finishes the activity; the
        // callback ignores which button was pressed. The client event below is added at once,
        // before the user responds.
        SDAlertDlg.showMessageDialog(activity.getString(R.string.H), activity) { _ ->
            room?.scheduleLogUpload()
            activity.finish()
        }?.setCancelVisible(false)
        room?.addClientEvent(
            ClassroomAction(
                AccountImpl.getInstance().getAccountIdNumber(),
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.NetworkEvent,
                System.currentTimeMillis() / 100,
                ClassroomNetworkErr(
                    ClassroomNetworkErr.NetworkErrType.AgoraErr,
                    msg,
                    ""
                ).toJson()
            )
        )
    }

    /**
     * 处理音频权限错误
     */
    private fun handleAudioPermissionError(
        activity: Activity,
        msg: String?,
        room: ClassRoom?,
        checkAudioPermissionDenied: () -> Boolean,
        setAudioPermissionDenied: (Boolean) -> Unit
    ) {
        // The caller's flag makes this one-shot. The first report sets the flag, shows the toast
        // and records the event, and later reports do nothing until the caller clears the flag.
        if (!checkAudioPermissionDenied()) {
            setAudioPermissionDenied(true)
            RendavelToastUtils.showShortRes(R.string.o)
            room?.addClientEvent(
                ClassroomAction(
                    AccountImpl.getInstance().getAccountIdNumber(),
                    LocalIdCreator.getInstance().nextLocalId(),
                    ClassroomAction.ClassroomOperationType.NetworkEvent,
                    System.currentTimeMillis() / 100,
                    ClassroomNetworkErr(
                        ClassroomNetworkErr.NetworkErrType.AgoraErr,
                        "声网：未获得声音权限",
                        ""
                    ).toJson()
                )
            )
        }
    }

    /**
     * 处理服务端错误
     */
    private fun handleServerError(activity: Activity, msg: String?, room: ClassRoom?) {
        // The server message is shown as a toast and recorded with the tick path as its endpoint.
        // The activity is not finished, so the session goes on.
        RendavelToastUtils.showLongToast(msg)
        room?.addClientEvent(
            ClassroomAction(
                AccountImpl.getInstance().getAccountIdNumber(),
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.NetworkEvent,
                System.currentTimeMillis() / 100,
                ClassroomNetworkErr(
                    ClassroomNetworkErr.NetworkErrType.RendaVelServerErr,
                    msg,
                    "/rtc/multi/room/tick"
                ).toJson()
            )
        )
    }

    /**
     * 处理通话中错误
     */
    private fun handleCallError(activity: Activity, room: ClassRoom?) {
        // Tablets and phones get different titles. The dialog has no cancel button and ignores
        // taps outside it, and confirming schedules the log upload and finishes the activity.
        val title = if (BaseApp.isTablet()) {
            activity.getString(R.string.s)
        } else {
            activity.getString(R.string.r)
        }
        
        SDAlertDlg.showMessageDialog(title, activity) { _ ->
            room?.scheduleLogUpload()
            activity.finish()
        }?.setCancelOnBlankTouch(false)?.setCancelVisible(false)
            ?.setConfirmText(activity.getString(R.string.z0))?.setConfirmTextColor(R.color.D)
        
        room?.addClientEvent(
            ClassroomAction(
                AccountImpl.getInstance().getAccountIdNumber(),
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.NetworkEvent,
                System.currentTimeMillis() / 100,
                ClassroomNetworkErr(
                    ClassroomNetworkErr.NetworkErrType.AgoraErr,
                    "声网：手机正在打电话",
                    ""
                ).toJson()
            )
        )
    }

    /**
     * 处理声音过低错误
     */
    private fun handleLowVolumeError(activity: Activity, room: ClassRoom?, isPad: Boolean) {
        // On phones this error shows no toast and records no event.
        if (isPad) {
            RendavelToastUtils.showLongRes(R.string.q)
            room?.addClientEvent(
                ClassroomAction(
                    AccountImpl.getInstance().getAccountIdNumber(),
                    LocalIdCreator.getInstance().nextLocalId(),
                    ClassroomAction.ClassroomOperationType.NetworkEvent,
                    System.currentTimeMillis() / 100,
                    ClassroomNetworkErr(
                        ClassroomNetworkErr.NetworkErrType.AgoraErr,
                        "声网：声音太小",
                        ""
                    ).toJson()
                )
            )
        }
    }
}
