/*
 * Reports the outcome of one RTC room join or exit to a web Callback and logs start, success,
 * failure and timeout events. A join instance posts itself on the Activity's root view to run
 * after 15 seconds. Whichever of onSuccess, onError or run comes first delivers to the callback
 * and then clears it, so the later ones find it null and deliver nothing. The static uploader is
 * started after a successful join and stopped on every exit outcome, success or error.
 */
package com.rendavel.classroom.newroom.calback;

import android.app.Activity;
import android.content.Context;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.RtcDataUploader;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.utils.SdkLogUploadHelper;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import org.json.JSONObject;

public class ClassRoomCallback implements RtcCallback, Runnable {

    /**
     * Not final because it is set to null after the first delivery. Null means the outcome was
     * already reported, and run() relies on that to tell whether the join timed out.
     */
    private Callback callback;
    private final Context context;
    private final long roomId;
    private final long userId;
    private final boolean exiting;
    private final int classType;
    private final String sessionId;
    /**
     * A fresh, empty Param used when logging exit events. In onSuccess the parameter of the same
     * name shadows it, and that parameter is what goes to the callback.
     */
    private final Param logParam = new Param();
    // Shared, so the separate exit instance stops the uploader that the join started.
    private static RtcDataUploader uploader;

    public ClassRoomCallback(Context context, long roomId, long userId, String sessionId, boolean exiting,
                             int classType, Callback callback) {
        this.callback = callback;
        this.exiting = exiting;
        this.roomId = roomId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.context = context;
        this.classType = classType;

        if (exiting) {
            TKLog.logEvent("client_start_exit_room", NewClassRoomHelper.addCommonParams(null));
        } else {
            TKLog.logEvent("client_start_join_room", NewClassRoomHelper.addCommonParams(null));
            // The timeout is armed only when the context is an Activity, because it is posted on
            // that Activity's window view. Any other context gets no join timeout.
            if (context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().getRootView().postDelayed(this, 15 * 1000);
            }
        }
    }

    @Override
    public void onSuccess(Param logParam) {
        // On exit, success and error take the same path: pending SDK logs for this session are
        // uploaded and the shared uploader is stopped.
        if (exiting) {
            SdkLogUploadHelper.INSTANCE.uploadPendingLogs(sessionId);
            releaseUploader();
            TKLog.logEvent("client_exit_room_success", NewClassRoomHelper.addCommonParams(this.logParam));
        } else {
            TKLog.logEvent("client_join_room_success", NewClassRoomHelper.addCommonParams(null));
            // Upload starts only after a successful join that has not timed out. startDataUpload
            // stops any earlier uploader first, so a repeated success never leaves two running.
            if (null != callback) {
                startDataUpload();
            }
        }
        // Clearing the callback makes delivery one-shot, so a later timeout run() or a repeated
        // result reaches nobody.
        if (null != callback) {
            callback.succeed(logParam);
            callback = null;
        }
    }

    @Override
    public void onError(String vendorName, String errorMessage, int code) {
        if (exiting) {
            SdkLogUploadHelper.INSTANCE.uploadPendingLogs(sessionId);
            releaseUploader();
            TKLog.logEvent("client_exit_room_fail", NewClassRoomHelper.addCommonParams(logParam));
        } else {
            TKLog.logEvent("client_join_room_fail", NewClassRoomHelper.addCommonParams(null));
        }
        if (null != callback) {
            com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(vendorName, errorMessage, code);
            callback.fail(error);
            callback = null;
        }
    }

    /**
     * Calling this twice is harmless: the first call stops the uploader and clears the static
     * reference, so the second finds null and does nothing.
     */
    void releaseUploader() {
        if (uploader != null) {
            uploader.stop();
            uploader = null;
        }
    }

    void startDataUpload() {
        releaseUploader();
        uploader = new RtcDataUploader(context, userId, classType).start();
    }

    @Override
    public void run() {
        // Runs 15 * 1000 ms = 15 s after construction. If no success or error has arrived by then,
        // the callback is still set, and the join is failed with code -1 and the engine type in
        // the extra JSON.
        if (null != callback) {
            JSONObject ext = new JSONObject();
            try {
                ext.put("errorCode", -1);
                ext.put("vendor", RTCEngineFactory.getInstance().getEngineType());
            } catch (Throwable e) {
            }
            com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("rtc", "Join room timeout.", ext, -1);
            callback.fail(error);
            callback = null;
            TKLog.logEvent("client_join_room_timeout", NewClassRoomHelper.addCommonParams(null));
        }
    }
}
