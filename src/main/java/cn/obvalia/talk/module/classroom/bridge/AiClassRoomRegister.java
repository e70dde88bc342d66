/*
 * Exposes three "classroom" handlers to page JavaScript through WebBridge and forwards them to
 * callbacks the app sets. They start and stop audio recording, with an optional upload of the
 * result, and move the video view to the front or back. Handlers read the callback fields at call
 * time, so setters and clear() take effect even after registration. A missing callback yields a
 * "callback invalid" error with code -1, and every handler returns true and reports its outcome
 * through the bridge callback.
 */
package cn.obvalia.talk.module.classroom.bridge;

import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.module.classroom.helper.FileUploadHelper;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;

import com.obvalia.log.Param;

public class AiClassRoomRegister {

    /**
     * Performs the recording; null until setAudioRecordCallback is called, and null again after
     * clear().
     */
    private AudioRecordCallback audioRecordCallback;
    private MoveVideoViewCallback moveVideoViewCallback;

    public interface AudioRecordCallback {
        void startRecording(RtcCallback callback, long duration);

        void stopRecording(RtcCallback callback);
    }

    /**
     * Receives the page's request to bring the video view forward or send it back.
     */
    public interface MoveVideoViewCallback {
        void setFront(boolean isForward);
    }


    /**
     * Instances come only from create().
     */
    private AiClassRoomRegister () {
    }

    private boolean startRecord(Param p, final WebBridge.Callback callback) {
        if (audioRecordCallback != null) {
            // "timeout" is in seconds with a default of 30 and is converted to milliseconds, e.g.
            // 30 becomes 30000.
            long duration = p.getLong("timeout", 30L) * 1000;
            audioRecordCallback.startRecording(new RtcCallback() {
                @Override
                public void onStatistics(Param p) {
                    // Success is reported with no payload once the recorder reports statistics;
                    // recorder errors map to a "classroom" bridge error carrying their message and
                    // code.
                    callback.onSuccess(null);
                }

                @Override
                public void onError(String s, String errMsg, int errCode) {
                    WebBridge.Error error = new WebBridge.Error("classroom", errMsg, errCode);
                    callback.onFailure(error);
                }
            }, duration);

        } else {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    private boolean stopRecord(Param p, final WebBridge.Callback callback) {
        if (audioRecordCallback != null) {
            // Read before stopping, so the choice is fixed for the asynchronous result below.
            final boolean isUpload = p.getBoolean("isUpload");
            audioRecordCallback.stopRecording(new RtcCallback() {
                @Override
                public void onStatistics(Param p) {
                    // With isUpload, the recorded file at "path" is uploaded, and the page gets
                    // the upload result instead of the recorder's statistics.
                    if (isUpload) {
                        String path = p.getString("path");
                        boolean backup = p.getBoolean("backup");
                        FileUploadHelper.uploadAudio(new RtcCallback() {
                            @Override
                            public void onStatistics(Param p) {
                                callback.onSuccess(p);
                            }

                            @Override
                            public void onError(String s, String errMsg, int errCode) {
                                WebBridge.Error error = new WebBridge.Error("classroom", errMsg, errCode);
                                callback.onFailure(error);
                            }
                        }, path, backup);
                    } else {
                        // Without upload, the recorder's Param is returned to the page as is.
                        callback.onSuccess(p);
                    }
                }

                @Override
                public void onError(String s, String errMsg, int errCode) {
                    WebBridge.Error error = new WebBridge.Error("classroom", errMsg, errCode);
                    callback.onFailure(error);
                }
            });
        } else {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    private boolean moveWebView(Param p, final WebBridge.Callback callback) {
        if (moveVideoViewCallback != null) {
            // The "isFront" value is forwarded directly, and success is reported right after the
            // call without waiting.
            boolean isForWard = p.getBoolean("isFront");
            moveVideoViewCallback.setFront(isForWard);
            callback.onSuccess(null);
        } else {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }


    public static AiClassRoomRegister create() {
        return new AiClassRoomRegister();
    }

    public void registerBridge(WebBridge webBridge) {
        // A null bridge is ignored, so no handlers are registered.
        if (webBridge == null) {
            return;
        }

        // The lambdas call instance methods, so each handler uses whatever callbacks this instance
        // holds when the page calls it.
        webBridge.registerHandler("classroom", "startRecord", (p, callback) -> startRecord(p, callback));
        webBridge.registerHandler("classroom", "stopRecord", (p, callback) -> stopRecord(p, callback));
        webBridge.registerHandler("classroom", "moveWebView", (p, callback) -> moveWebView(p, callback));

    }

    public void setMoveVideoViewCallback(MoveVideoViewCallback moveVideoViewCallback) {
        this.moveVideoViewCallback = moveVideoViewCallback;
    }

    public void setAudioRecordCallback(AudioRecordCallback callback) {
        audioRecordCallback = callback;
    }

    /**
     * After this, every handler reports "callback invalid" until new callbacks are set.
     */
    public void clear() {
        moveVideoViewCallback = null;
        audioRecordCallback = null;
    }

}
