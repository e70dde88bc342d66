/*
 * Turns numeric classroom error codes into a toast or a dialog for the user and, for most codes, a
 * recorded client action on the room. handleClassroomError is the single entry point. It switches
 * on the code and shows its message. For codes 2 to 6 and 101 it may also append a NetworkEvent
 * ClassroomAction, built from the current user id, a fresh local id, a timestamp in tenths of a
 * second and a ClassroomNetworkErr JSON payload. Dialog callbacks route to the private leave
 * helpers, which schedule a log upload and then finish the activity. Code 1 instead finishes at
 * once and exits the process shortly after.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.app.Activity
import android.os.Handler

import cn.cydevex.ui.widget.SDAlertDlg
import cn.weldalor.im.chat.LocalIdCreator
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassroomAction
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassroomNetworkErr

import com.belrano.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil

/**
 * Utility object for handling classroom error events
 */
object ClassroomErrorUtils {
    
    /**
     * Exit the app
     */
    private fun exitApp() {
        // Ends the whole app through the platform helper; only code 1 reaches it, after a delay.
        AndroidPlatformUtil.exitApp()
    }
    
    /**
     * Finish the activity after the join timeout dialog
     */
    private fun leaveClassroomForJoinTimeout(room: ClassRoom?, activity: Activity, isConfirmed: Boolean) {
        // room may be null when the error arrives before a room exists; the log upload is then
        // skipped but the activity still finishes.
        room?.scheduleUploadLog()
        activity.finish()
    }
    
    /**
     * Finish the activity after the audio device down dialog
     */
    private fun leaveClassroomForAudioDeviceDown(room: ClassRoom?, activity: Activity, isConfirmed: Boolean) {
        // Same leave sequence as the join-timeout path, reached from the callback of the code 4
        // dialog.
        room?.scheduleUploadLog()
        activity.finish()
    }
    
    /**
     * Finish the activity after the telephone call dialog
     */
    private fun leaveClassroomForTelephone(room: ClassRoom?, activity: Activity, isConfirmed: Boolean) {
        // Same leave sequence again, reached from the callback of the code 6 dialog.
        room?.scheduleUploadLog()
        activity.finish()
    }
    
    /**
     * Handle classroom error events based on error code
     */
    fun handleClassroomError(
        activity: Activity,
        code: Int,
        msg: String?,
        room: ClassRoom?,
        handler: Handler,
        isAudioVolumeUpHintShow: Boolean,
        checkAudioPermissionDenied: () -> Boolean,
        setAudioPermissionDenied: (Boolean) -> Unit
    ) {
        // A code outside 1 to 6 and 101 matches no branch and has no effect. Code 1 ends the
        // activity right away; codes 2, 4 and 6 end it once their dialog callback runs; the rest
        // leave it open.
        when (code) {
            1 -> {
                // msg may be null; it goes unchanged to the toast and to the exit_app log
                // parameter.
                RendavelToastUtils.showError(msg)
                room?.scheduleUploadLog()
                val params = Param()
                params.put("reason", msg)
                TKLog.logEvent("exit_app", params)
                // finish is requested first, and exitApp is posted to run 500 ms later on
                // handler's thread.
                activity.finish()
                handler.postDelayed({
                    exitApp()
                }, 500)
            }
            
            2 -> {
                // The callback always leaves through leaveClassroomForJoinTimeout, whatever
                // isConfirmed is.
                val dlg = SDAlertDlg.showMessage(
                    activity.getString(R.string.class_room_join_timeout),
                    activity
                ) { isConfirmed -> leaveClassroomForJoinTimeout(room, activity, isConfirmed) }
                // Only the cancel button is hidden here. If showMessage returns null, the styling
                // is skipped but the action below is still recorded.
                dlg?.setCancelVisible(false)
                
                // Record error action
                if (room != null) {
                    // The timestamp is currentTimeMillis() / 100, in tenths of a second: 12,345 ms
                    // gives 123. The payload carries the raw msg and an empty third argument.
                    room.addClientAction(
                        ClassroomAction(
                            AppInstances.getAccount().getUserId(),
                            LocalIdCreator.getInstance().nextLocalId(),
                            ClassroomAction.ClassroomOperationType.NetworkEvent,
                            System.currentTimeMillis() / 100,
                            ClassroomNetworkErr(
                                ClassroomNetworkErr.NetworkErrType.AgoraErr,
                                msg, ""
                            ).toJson()
                        )
                    )
                }
            }
            
            3 -> {
                // If permission not been denied by user, show tips
                if (!checkAudioPermissionDenied()) {
                    // The flag is set before the prompt. Later code 3 events show nothing and
                    // record nothing while checkAudioPermissionDenied returns true; the caller
                    // owns the flag and any reset.
                    setAudioPermissionDenied(true)
                    RendavelToastUtils.showPrompt(R.string.call_audio_permission_prompt)
                    
                    // Record error action
                    if (room != null) {
                        room.addClientAction(
                            ClassroomAction(
                                AppInstances.getAccount().getUserId(),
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
            }
            
            4 -> {
                val dlg = SDAlertDlg.showMessage(
                    activity.getString(R.string.call_when_audio_device_down),
                    activity
                ) { isConfirmed -> leaveClassroomForAudioDeviceDown(room, activity, isConfirmed) }
                // Turns off dismissal by tapping the blank area and hides cancel, so the confirm
                // button labelled dialog_button_i_see is the visible way to close.
                dlg?.setBlankCancelable(false)?.setCancelVisible(false)
                    ?.setConfirmText(activity.getString(R.string.dialog_button_i_see))
                    ?.setConfirmTextColor(R.color.main_green)
                
                // Record error action
                if (room != null) {
                    room.addClientAction(
                        ClassroomAction(
                            AppInstances.getAccount().getUserId(),
                            LocalIdCreator.getInstance().nextLocalId(),
                            ClassroomAction.ClassroomOperationType.NetworkEvent,
                            System.currentTimeMillis() / 100,
                            ClassroomNetworkErr(
                                ClassroomNetworkErr.NetworkErrType.AgoraErr,
                                "声网：声音设备异常",
                                ""
                            ).toJson()
                        )
                    )
                }
            }
            
            5 -> {
                // Shows only a warning toast and keeps the activity open. Unlike the other
                // recorded codes, it uses RendaVelServerErr and puts the endpoint path in the
                // third argument.
                RendavelToastUtils.showWarning(msg)
                
                // Record error action
                if (room != null) {
                    room.addClientAction(
                        ClassroomAction(
                            AppInstances.getAccount().getUserId(),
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
            }
            
            6 -> {
                val dlg = SDAlertDlg.showMessage(
                    activity.getString(
                        if (BaseApp.isTeacher()) R.string.call_when_on_telephone_teacher 
                        else R.string.call_when_on_telephone_student
                    ),
                    activity
                ) { isConfirmed -> leaveClassroomForTelephone(room, activity, isConfirmed) }
                // Same locked-down styling as the code 4 dialog.
                dlg?.setBlankCancelable(false)?.setCancelVisible(false)
                    ?.setConfirmText(activity.getString(R.string.dialog_button_i_see))
                    ?.setConfirmTextColor(R.color.main_green)
                
                // Record error action
                if (room != null) {
                    room.addClientAction(
                        ClassroomAction(
                            AppInstances.getAccount().getUserId(),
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
            }
            
            101 -> {
                // With the volume hint turned off, the method returns early, so no hint is shown
                // and no action is recorded.
                if (!isAudioVolumeUpHintShow) {
                    return
                }
                RendavelToastUtils.showHint(R.string.call_when_audio_device_silence)
                
                // Record error action
                if (room != null) {
                    room.addClientAction(
                        ClassroomAction(
                            AppInstances.getAccount().getUserId(),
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
    }
}
