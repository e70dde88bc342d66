/*
 * Tracks whether the local camera is paused and applies local or remote video mute through the RTC
 * engine. cameraPaused is the only instance state: updateCameraEngineState sets it for the local
 * user unless the change is fixed. closeLocalCamera and openLocalCamera run their action only
 * while cameraPaused is false, but they toggle the window's keep-screen-on flag either way.
 */
package com.rendavel.classroom.newroom.controller;

import android.view.Window;
import android.view.WindowManager;

import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.videosource.BaseVideoSource;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

/**
 * 与具体页面无关的本地媒体开关状态和重试回调。
 */
public final class BaseVideoStateController {
    /**
     * Starts false; it becomes true after a non-fixed local disable and false after a non-fixed
     * local enable.
     */
    private boolean cameraPaused;

    public boolean isCameraPaused() {
        return cameraPaused;
    }


    /**
     * The screen flag is cleared even while paused; the log entry and the runnable happen only
     * when not paused and a runnable is given.
     */
    public void closeLocalCamera(Window window, Runnable runnable) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!cameraPaused && runnable != null) {
            Param result = new Param();
            result.put("statusMsg", "关闭本地摄像头");
            result.put("position", "classroom");
            result.put("action", "client_set_video_status");
            TKLog.logNamedParam("classroom", result);

            LogEx.log("关闭本地摄像头: " + cameraPaused);
            runnable.run();
        }

    }

    /**
     * Same gating as closeLocalCamera, but adds the keep-screen-on flag instead of clearing it.
     */
    public void openLocalCamera(Window window, Runnable runnable) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!cameraPaused && runnable != null) {
            Param result = new Param();
            result.put("statusMsg", "打开本地摄像头");
            result.put("position", "classroom");
            result.put("action", "client_set_video_status");
            TKLog.logNamedParam("classroom", result);
            LogEx.log("打开本地摄像头: " + cameraPaused);
            runnable.run();
        }
    }

    /**
     * Returns -1 without changes when there is no engine. A sessionId equal to uid means the local
     * user: the paused flag follows enable unless fixed, and the source is resumed or paused only
     * when present and showCamera is set. In that case the result of muteLocalVideo is returned;
     * for any other uid, only the result of muteRemoteVideo for that user is returned.
     */
    public int updateCameraEngineState(long sessionId,
                                       long uid,
                                       boolean enable,
                                       boolean fixed,
                                       RTCEngine rtcEngine,
                                       BaseVideoSource videoSource,
                                       boolean showCamera,
                                       Runnable retry) {
        if (rtcEngine == null) {
            return -1;
        }

        if (sessionId == uid) {
            if (enable) {
                if (!fixed) {
                    cameraPaused = false;
                }
                if (videoSource != null && showCamera) {
                    videoSource.resumeCameraEngine(result -> {
                        LogEx.log("resumeCameraEngine " + result);
                        // Each failed resume runs retry once, if one was supplied.
                        if (!result) {
                            if (retry != null) {
                                retry.run();
                            }
                        }
                    });
                }
            } else {
                if (!fixed) {
                    cameraPaused = true;
                }
                if (videoSource != null && showCamera) {
                    videoSource.pauseCameraEngine(result -> LogEx.log("pauseCameraEngine " + result));
                }
            }
            return rtcEngine.muteLocalVideo(enable);
        } else {
            return rtcEngine.muteRemoteVideo(uid, enable);
        }
    }
}
