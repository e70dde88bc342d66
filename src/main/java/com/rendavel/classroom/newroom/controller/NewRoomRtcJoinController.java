/*
 * Creates the RTC engine and joins the classroom. joinRoom picks the room id, selects the engine
 * for the vendor and builds engine options, then starts the engine asynchronously. If
 * initialization succeeds, onEngineReady configures the engine and joins. If it fails, the web
 * callback gets an error. The Actions interface lets the hosting screen bind the engine, store
 * options and say when to preview, so this class holds no state of its own.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.gray.FunctionGray;

import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.newroom.calback.ClassRoomCallback;
import com.rendavel.classroom.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.rtc.rtc.ISoundCaptureCallback;
import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.videosource.capture.CameraUtils;
import com.rendavel.web.callback.Callback;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;

import org.json.JSONObject;

public final class NewRoomRtcJoinController {
    /**
     * Values from the host screen: the fallback room id, the local user id, the stream id, and the
     * data and sound capture callbacks.
     */
    public static final class RuntimeParams {
        public final long defaultRoomId;
        public final long userId;
        public final String streamId;
        public final OnDataCollectedCallback dataCallback;
        public final ISoundCaptureCallback soundCallback;

        public RuntimeParams(long defaultRoomId, long userId, String streamId,
                             OnDataCollectedCallback dataCallback,
                             ISoundCaptureCallback soundCallback) {
            this.defaultRoomId = defaultRoomId;
            this.userId = userId;
            this.streamId = streamId;
            this.dataCallback = dataCallback;
            this.soundCallback = soundCallback;
        }
    }

    /**
     * Hooks into the host screen, called during joinRoom and onEngineReady. beforeJoinRoom runs
     * right before joinRoomWithOptions.
     */
    public interface Actions {
        void beforeJoinRoom();

        void bindEngine(RTCEngine engine);

        void storeOptions(RtcEngineOptions options);

        void overrideRoomId(long roomId);

        boolean isVendorSupported(int vendor);

        boolean isLandscape();

        int getJoinAttempt();

        void clearJoinState();

        void applyEngine(RTCEngine engine, RtcEngineOptions options);

        void setSuperviseMode2(boolean superviseMode);

        boolean shouldStartPreview();
    }

    public static final class Params {
        @NonNull
        public final Activity activity;
        @NonNull
        public final JoinRoomParams roomParams;
        @Nullable
        public final Callback callback;
        @NonNull
        public final RuntimeParams runtime;
        @NonNull
        public final Actions actions;

        public Params(@NonNull Activity activity, @NonNull JoinRoomParams roomParams,
                      @Nullable Callback callback, @NonNull RuntimeParams runtime,
                      @NonNull Actions actions) {
            this.activity = activity;
            this.roomParams = roomParams;
            this.callback = callback;
            this.runtime = runtime;
            this.actions = actions;
        }
    }

    /**
     * Example: defaultRoomId 100 with a room id of 0 in the params joins 100. A params room id of
     * 205 joins 205 and calls overrideRoomId(205) first.
     */
    public static void joinRoom(@NonNull Params params) {
        JoinRoomParams roomParams = params.roomParams;
        long roomId = params.runtime.defaultRoomId;
        if (roomParams.getRoomID() > 0) {
            roomId = roomParams.getRoomID();
            params.actions.overrideRoomId(roomId);
        }
        final long finalRoomId = roomId;

        params.actions.clearJoinState();

        ClassCourseLevelDataManager.INSTANCE.requestLevels(NewClassRoomHelper.kid);
        // The vendor is set on the factory before getCurrentEngine, so the engine returned below
        // belongs to that vendor.
        RTCEngineFactory.getInstance().setEngineType(roomParams.getVendor());
        // Orientation code 1 means landscape and 2 means anything else; it is passed to the
        // options builder.
        int orientation = params.actions.isLandscape() ? 1 : 2;

        RTCEngine engine = RTCEngineFactory.getInstance().getCurrentEngine();
        params.actions.bindEngine(engine);
        engine.setChannelId(roomParams.getKey());

        RtcEngineOptions engineOptions = buildEngineOptions(params, finalRoomId, orientation);
        params.actions.storeOptions(engineOptions);

        // initEngine reports back through a callback. Everything after initialization happens in
        // onEngineReady or notifyInitFailure, not after this call returns.
        engine.initEngine(engineOptions, success -> {
            if (success) {
                onEngineReady(params, engine, engineOptions, finalRoomId);
            } else {
                notifyInitFailure(params);
            }
        });
    }

    /**
     * In look-class mode the uid comes from the room params, and local capture features are
     * switched off: own camera engine, computer mode, surface resets and the sound callback.
     * Supervise mode is switched on.
     */
    private static RtcEngineOptions buildEngineOptions(@NonNull Params params, long roomId,
                                                       int orientation) {
        JoinRoomParams roomParams = params.roomParams;
        long mUserId = roomParams.isLookClass() ? roomParams.getUid() : params.runtime.userId;
        return new RtcEngineOptions.Builder(params.activity, roomParams.getVendor())
                .setBitrate(roomParams.getBitrate())
                .setOrientation(orientation)
                .setRoomId(roomId)
                .setUserId(mUserId)
                .setUserName(String.valueOf(mUserId))
                .setCameraRotated(OnlineConfig.getInstance().getAndroidCameraRotateDevices().contains(Build.MODEL))
                .setUseRendaVelCameraEngine(!roomParams.isLookClass() && params.actions.isVendorSupported(roomParams.getVendor()))
                .setCameraSize(CameraUtils.getCameraSize(params.activity))
                .setComputerMode(!roomParams.isLookClass() && RTCHelper.isHuaweiFreeformMode(params.activity) && BaseApp.isTablet())
                .resetLocalSurface(!roomParams.isLookClass() && FunctionGray.getGrayValueOrDefault("classroom_reset_local_surface", false))
                .resetRemoteSurface(!roomParams.isLookClass() && FunctionGray.getGrayValueOrDefault("classroom_reset_remote_surface", false))
                .setDataCollectedCallback(params.runtime.dataCallback)
                .setSoundCaptureCallback(roomParams.isLookClass() ? null : params.runtime.soundCallback)
                .setSuperviseMode(roomParams.isLookClass())
                .setChannelProfile(1, 1)
                .setVendorKey(roomParams.getKey())
                .setEnableExternalAudioCapture(NewClassRoomHelper.isExtraAudioCaptureEnabled())
                .build();
    }

    /**
     * The activity is cast to RTCEventHandler, so the host activity must implement it or a
     * ClassCastException is thrown.
     */
    private static void onEngineReady(@NonNull Params params, @NonNull RTCEngine engine,
                                      @NonNull RtcEngineOptions options, long roomId) {
        JoinRoomParams roomParams = params.roomParams;
        engine.addEventHandler((RTCEventHandler) params.activity);
        // Audio and video are disabled before the join; nothing in this method turns them back on.
        engine.setAudioEnabled(false);
        engine.enableVideo(false);
        params.actions.setSuperviseMode2(roomParams.isLookClass());
        params.actions.applyEngine(engine, options);

        // Video profile: look-class 240x240, tablet 480x480, phone 240x240.
        if (roomParams.isLookClass()) {
            engine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());
        } else {
            engine.setVideoProfile(BaseApp.isTablet() ? VideoProfile.Companion.getVIDEO_PROFILE_480X480()
                    : VideoProfile.Companion.getVIDEO_PROFILE_240X240());
        }

        if (params.actions.shouldStartPreview()) {
            engine.startLocalPreview(engine.getLocalView());
        }

        params.actions.beforeJoinRoom();

        engine.joinRoomWithOptions(new JoinRoomOptions.Builder()
                        .setRoomId(roomId)
                        .setAutoSubscribe(true)
                        .setUserId(options.getUserId())
                        .setStreamId(params.runtime.streamId)
                        .setRoomKey(roomParams.getKey())
                        .setIgnoredFocus(!roomParams.isLookClass() &&
                                FunctionGray.getGrayValueOrDefault("ignore_audio_focus", false))
                        .setPreview(roomParams.getPreview())
                        .build(),
                new ClassRoomCallback(params.activity, options.getUserId(), roomId,
                        engine.getLogPath(), false, params.actions.getJoinAttempt(), params.callback));
    }

    /**
     * With no callback the failure is dropped silently. Otherwise an "rtc" error with code -1 and
     * the vendor in its data is returned.
     */
    private static void notifyInitFailure(@NonNull Params params) {
        if (params.callback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("vendor", params.roomParams.getVendor());
        } catch (Throwable ignore) {
        }
        com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("rtc", "Fail to init sdk.", object,
                -1);
        params.callback.fail(error);
    }
}
