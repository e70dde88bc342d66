package com.rendavel.classroom.base.bridge;

import com.rendavel.classroom.base.bridge.callback.AudioRecordCallback;
import com.rendavel.classroom.base.bridge.callback.MoveVideoViewCallback;
import com.rendavel.classroom.base.helper.AiClassAudioUpload;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;

/**
 * Bridges the web page's "classroom" recording and video-moving calls to the room (written: the
 * room and its controllers use it, and no file of this package holds it; the old module's
 * cn.obvalia.talk.module.classroom.bridge.AiClassRoomRegister does the same on the older bridge,
 * whose handler names it keeps). Without a room callback a call fails with code -1.
 */
public class AiClassRoomRegister {

    private AudioRecordCallback audioRecordCallback;
    private MoveVideoViewCallback moveVideoViewCallback;

    public static AiClassRoomRegister create() {
        return new AiClassRoomRegister();
    }

    public void setAudioRecordCallback(AudioRecordCallback callback) {
        audioRecordCallback = callback;
    }

    public void setMoveVideoViewCallback(MoveVideoViewCallback callback) {
        moveVideoViewCallback = callback;
    }

    public void clearCallbacks() {
        audioRecordCallback = null;
        moveVideoViewCallback = null;
    }

    /** Hands an engine result on to the page. */
    private static RtcCallback toPage(Callback callback) {
        return new RtcCallback() {
            @Override
            public void onSuccess(Param param) {
                callback.succeed(param);
            }

            @Override
            public void onError(String domain, String message, int code) {
                callback.fail(new Error(domain, message, code));
            }
        };
    }

    private static boolean fail(Callback callback) {
        callback.fail(new Error("classroom", "callback invalid", -1));
        return true;
    }

    public void registerBridge(IWebBridge bridge) {
        if (bridge == null) {
            return;
        }
        bridge.registerHandler("classroom", "startRecord", (param, callback) -> {
            if (param == null || audioRecordCallback == null) {
                return fail(callback);
            }
            // the page gives the timeout in seconds (30 when absent)
            long duration = param.getLong("timeout", 30L) * 1000;
            RtcCallback page = toPage(callback);
            audioRecordCallback.startRecord(new RtcCallback() {
                @Override
                public void onSuccess(Param result) {
                    page.onSuccess(null);
                }

                @Override
                public void onError(String domain, String message, int code) {
                    page.onError("classroom", message, code);
                }
            }, duration);
            return true;
        });
        // with isUpload the page gets the upload's answer instead of the recording's
        bridge.registerHandler("classroom", "stopRecord", (param, callback) -> {
            if (param == null || audioRecordCallback == null) {
                return fail(callback);
            }
            boolean isUpload = param.getBoolean("isUpload");
            RtcCallback page = toPage(callback);
            audioRecordCallback.stopRecord(new RtcCallback() {
                @Override
                public void onSuccess(Param result) {
                    if (isUpload && result != null) {
                        AiClassAudioUpload.INSTANCE.uploadAudio(page, result.getString("path"));
                    } else {
                        page.onSuccess(result);
                    }
                }

                @Override
                public void onError(String domain, String message, int code) {
                    page.onError("classroom", message, code);
                }
            });
            return true;
        });
        bridge.registerHandler("classroom", "moveWebView", (param, callback) -> {
            if (param == null || moveVideoViewCallback == null) {
                return fail(callback);
            }
            moveVideoViewCallback.setVideoViewMovable(param.getBoolean("isFront"));
            callback.succeed(null);
            return true;
        });
    }
}
