/*
 * Tracks one RTC join or exit attempt: it logs start, success and failure events and passes the
 * outcome once to a web callback. A join started from an Activity also posts this object on the
 * decor view to run 15 seconds later as a timeout. Whichever of onSuccess, onError or run reaches
 * joinCallback first uses it and clears it, so anything arriving later only logs. A successful
 * join starts a data uploader held in a static field. An exit result uploads the room's SDK logs
 * and stops that uploader.
 */
package com.jalroria.classroom.newroom.calback;

import android.app.Activity;
import android.content.Context;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.RtcDataUploader;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.utils.SdkLogUploadHelper;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import org.json.JSONObject;

public class ClassRoomCallback implements RtcCallback, Runnable {

    private final boolean exiting;
    private final Context context;

    private Callback joinCallback;
    private final String roomName;
    private final long roomId;
    private final long userId;
    private final Param logParam = new Param();
    private final int uploadMode;

    /**
     * Static, so the uploader started by a join instance is stopped by the later exit instance.
     */
    private static RtcDataUploader uploader;

    public ClassRoomCallback(final Context context,
                             final long roomId,
                             final long userId,
                             final String roomName,
            final boolean exiting, int uploadMode, Callback joinCallback) {
        this.joinCallback = joinCallback;
        this.exiting = exiting;
        this.roomId = roomId;
        this.userId = userId;
        this.roomName = roomName;
        this.context = context;
        this.uploadMode = uploadMode;
        // Exit attempts schedule no timeout; they wait for the RTC callback.
        if (exiting) {
            TKLog.logEvent("client_start_exit_room", NewClassRoomHelper.buildParam(null));
        } else {
            TKLog.logEvent("client_start_join_room", NewClassRoomHelper.buildParam(null));
            // Only an Activity context gets the 15 s timeout; with any other context a join waits
            // for the RTC result with no limit.
            if (context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().getRootView()
                        .postDelayed(this, 15 * 1000);
            }
        }
    }

    @Override
    public void onSuccess(Param param) {
        if (this.exiting) {
            SdkLogUploadHelper.INSTANCE.uploadLog(this.roomName);
            stopUploader();
            TKLog.logEvent("client_exit_room_success", NewClassRoomHelper.buildParam(logParam));
        } else {
            TKLog.logEvent("client_join_room_success", NewClassRoomHelper.buildParam(null));
            // If the timeout already used joinCallback, a late success still logs but starts no
            // uploader.
            if (this.joinCallback != null) {
                startUploader();
            }
        }
        if (this.joinCallback != null) {
            this.joinCallback.success(param);
            // Clearing the field makes delivery one-shot, so a later timeout run or a duplicate
            // callback does nothing.
            this.joinCallback = null;
        }
    }

    @Override
    public void onError(String errorType, String errorMsg, int errorCode) {
        if (this.exiting) {
            SdkLogUploadHelper.INSTANCE.uploadLog(this.roomName);
            stopUploader();
            TKLog.logEvent("client_exit_room_fail", NewClassRoomHelper.buildParam(logParam));
        } else {
            TKLog.logEvent("client_join_room_fail", NewClassRoomHelper.buildParam(null));
        }
        if (this.joinCallback != null) {
            final Error error = new Error(errorType, errorMsg, errorCode);
            this.joinCallback.failure(error);
            this.joinCallback = null;
        }
    }

    void stopUploader() {
        if (this.uploader != null) {
            uploader.stop();
            uploader = null;
        }
    }

    void startUploader() {
        // Stopping first keeps at most one uploader running when a second join succeeds.
        stopUploader();
        uploader = new RtcDataUploader(context, userId, uploadMode).start();
    }

    @Override
    public void run() {
        // Runs 15 s after a join starts; if the join already resolved, joinCallback is null and
        // nothing happens.
        if (this.joinCallback != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("errorCode", -1);
                extra.put("vendor", RTCEngineFactory.getEngine().getVendorName());
            } catch (Throwable ignore) {

            }
            final Error error = new Error("rtc", "Join room timeout.", extra, -1);
            this.joinCallback.failure(error);
            this.joinCallback = null;

            TKLog.logEvent("client_join_room_timeout", NewClassRoomHelper.buildParam(null));
        }
    }
}
