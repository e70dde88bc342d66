/*
 * Collects what an RTC engine needs at creation: shared fields such as user and room ids,
 * callbacks, a vendor key and the Activity, plus a per-engine group held in one of two nested
 * option objects. Builder takes the Activity and engine type up front and gathers settings through
 * chained setters. In build() it places the engine-specific settings into the object that matches
 * the type. Getters for engine-specific settings read through that object and fall back to fixed
 * defaults when it is absent. destroy() nulls the references and resets most fields.
 */
package com.rendavel.rtc.rtc.model;

import android.app.Activity;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.rendavel.rtc.rtc.ISoundCaptureCallback;
import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.RTCEngineFactory.EngineType;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.capture.CameraSize;

public class RtcEngineOptions {

    /**
     * After build() exactly one of these two is non-null, chosen by the engine type; after
     * destroy() both are null.
     */
    private AgoraEngineOptions agoraEngineOptions;
    private ZegoEngineOptions zegoEngineOptions;

    private long userId;

    private long roomId = 0L;

    private String userName;

    private OnDataCollectedCallback dataCollectedCallback;

    private ISoundCaptureCallback soundCaptureCallback;

    private String vendorKey;

    private boolean checkRunnable;

    private boolean useRendaVelCameraEngine;
    private boolean isComputerMode;

    private boolean enableExternalAudioCapture = false;

    private CameraSize cameraSize;

    private Activity activity;

    /**
     * Drops the Activity, callbacks and both option groups and resets ids and flags. Afterwards
     * the engine-specific getters return their fallback values, e.g. getRole() returns 1.
     */
    public void destroy() {
        agoraEngineOptions = null;
        zegoEngineOptions = null;
        dataCollectedCallback = null;
        soundCaptureCallback = null;
        userId = 0;
        roomId = 0;
        userName = null;
        vendorKey = null;
        checkRunnable = false;
        useRendaVelCameraEngine = false;
        enableExternalAudioCapture = false;
        activity = null;
        CameraLog.logWarn("rtcEngineOptions all resource released");
    }

    /**
     * Private constructors: a RtcEngineOptions is created by Builder.build(), which picks the
     * constructor by engine type.
     */
    private RtcEngineOptions(AgoraEngineOptions agoraEngineOptions) {
        this.agoraEngineOptions = agoraEngineOptions;
    }

    private RtcEngineOptions(ZegoEngineOptions zegoEngineOptions) {
        this.zegoEngineOptions = zegoEngineOptions;
    }

    /**
     * False when the type-2 group is absent, whatever setWebInteroperability was given; e.g. a
     * Builder with type 3 and setWebInteroperability(true) yields false here.
     */
    public boolean isEnableWebInteroperability() {
        return null != agoraEngineOptions && agoraEngineOptions.getEnableWebInteroperability();
    }

    public boolean isComputerMode() {
        return isComputerMode;
    }

    public long getRoomId() {
        return roomId;
    }

    public Activity getActivity() {
        return activity;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSuperviseMode() {
        return null != zegoEngineOptions && zegoEngineOptions.isSuperviseMode();
    }

    public boolean isCheckRunnable() {
        return checkRunnable;
    }

    public boolean useRendaVelCameraEngine() {
        return useRendaVelCameraEngine;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public OnDataCollectedCallback getDataCollectedCallback() {
        return dataCollectedCallback;
    }

    public ISoundCaptureCallback getSoundCaptureCallback() {
        return soundCaptureCallback;
    }

    public boolean isExternalAudioCaptureEnabled() {
        return enableExternalAudioCapture;
    }

    /**
     * Holds the settings for both option groups, but only those belonging to the chosen type
     * survive build(); the rest are discarded.
     */
    public static class Builder {
        private final int engineType;

        /**
         * These initial values equal the fallbacks used by getOrientation, getChannelProfile and
         * getRole, so an unset value reads the same whether or not its group was built.
         */
        private int orientation = 2;
        @IntRange
        private int channelProfile = 0;

        @IntRange
        private int role = 1;

        private int bitrate;
        private boolean isCameraRotated;

        private long userId;

        private long roomId;

        private String userName;

        private boolean isSuperviseMode;

        private OnDataCollectedCallback dataCollectedCallback;

        private ISoundCaptureCallback soundCaptureCallback;

        private boolean useRendaVelCameraEngine;

        private boolean checkRunnable;

        private String vendorKey;

        private final Activity activity;

        private boolean isComputerMode;

        private CameraSize cameraSize;

        private boolean resetLocalSurface;

        private boolean resetRemoteSurface;

        private boolean enableExternalAudioCapture = false;

        private boolean enableWebInteroperability;

        /**
         * Both arguments are final; the engine type fixed here decides in build() which option
         * group is created.
         */
        public Builder(@NonNull Activity activity, @EngineType int engineType) {
            this.engineType = engineType;
            this.activity = activity;
        }

        public Builder setEnableExternalAudioCapture(boolean enable) {
            this.enableExternalAudioCapture = enable;
            return this;
        }

        public Builder setUseRendaVelCameraEngine(boolean useRendaVelCameraEngine) {
            this.useRendaVelCameraEngine = useRendaVelCameraEngine;
            return this;
        }

        /**
         * Profile and role are always set together, and neither value is checked here.
         */
        public Builder setChannelProfile(@IntRange int profile,
                                         @IntRange int role) {
            this.channelProfile = profile;
            this.role = role;
            return this;
        }

        public Builder setWebInteroperability(boolean enableWebInteroperability) {
            this.enableWebInteroperability = enableWebInteroperability;
            return this;
        }

        public Builder setComputerMode(boolean isComputerMode) {
            this.isComputerMode = isComputerMode;
            return this;
        }

        /**
         * Kept only when the type is not 2, since only the second option group stores the surface
         * reset flags.
         */
        public Builder resetLocalSurface(boolean reset) {
            this.resetLocalSurface = reset;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.roomId = roomId;
            return this;
        }


        public Builder resetRemoteSurface(boolean reset) {
            this.resetRemoteSurface = reset;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setCameraRotated(boolean isCameraRotated) {
            this.isCameraRotated = isCameraRotated;
            return this;
        }

        public Builder setCameraSize(CameraSize size) {
            this.cameraSize = size;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setSuperviseMode(boolean isSuperviseMode) {
            this.isSuperviseMode = isSuperviseMode;
            return this;
        }

        public Builder setDataCollectedCallback(OnDataCollectedCallback dataCollectedCallback) {
            this.dataCollectedCallback = dataCollectedCallback;
            return this;
        }

        public Builder setSoundCaptureCallback(ISoundCaptureCallback soundCaptureCallback) {
            this.soundCaptureCallback = soundCaptureCallback;
            return this;
        }

        public Builder setVendorKey(String vendorKey) {
            this.vendorKey = vendorKey;
            return this;
        }

        public Builder setCheckRunnable(boolean checkRunnable) {
            this.checkRunnable = checkRunnable;
            return this;
        }

        /**
         * Creates the engine-specific group first, then copies the shared fields onto the new
         * object, so every shared setting is kept for either type.
         */
        public RtcEngineOptions build() {
            RtcEngineOptions engineOptions;
            // Only 2 selects the first group; any other value, including ones outside 2..4 such as
            // 0, falls to the else branch.
            if (engineType == 2) {
                AgoraEngineOptions agoraOptions = new AgoraEngineOptions(channelProfile, role, enableWebInteroperability);
                engineOptions = new RtcEngineOptions(agoraOptions);
            } else {
                ZegoEngineOptions zegoEngineOptions = new ZegoEngineOptions(bitrate, orientation, isCameraRotated,
                        isSuperviseMode, resetLocalSurface, resetRemoteSurface);
                engineOptions = new RtcEngineOptions(zegoEngineOptions);
            }
            engineOptions.userId = userId;
            engineOptions.roomId = roomId;
            engineOptions.userName = userName;
            engineOptions.vendorKey = vendorKey;
            engineOptions.checkRunnable = checkRunnable;
            engineOptions.dataCollectedCallback = dataCollectedCallback;
            engineOptions.soundCaptureCallback = soundCaptureCallback;
            engineOptions.activity = activity;
            engineOptions.useRendaVelCameraEngine = useRendaVelCameraEngine;
            engineOptions.isComputerMode = isComputerMode;
            engineOptions.cameraSize = cameraSize;
            engineOptions.enableExternalAudioCapture = enableExternalAudioCapture;
            return engineOptions;
        }
    }

    /**
     * Fallbacks when the type-2 group is absent are profile 0 and role 1; e.g. options built with
     * type 4 and setChannelProfile(1, 2) report 0 and 1.
     */
    public int getChannelProfile() {
        return null == agoraEngineOptions ? 0 : agoraEngineOptions.getChannelProfile();
    }

    public int getRole() {
        return null == agoraEngineOptions ? 1 : agoraEngineOptions.getRole();
    }

    /**
     * Fallbacks when the other group is absent: orientation 2, bitrate 0, and false for the three
     * flags below.
     */
    public int getOrientation() {
        return null == zegoEngineOptions ? 2 : zegoEngineOptions.getOrientation();
    }

    public int getBitrate() {
        return null == zegoEngineOptions ? 0 : zegoEngineOptions.getBitrate();
    }

    public boolean isCameraRotated() {
        return null != zegoEngineOptions && zegoEngineOptions.isCameraRotated();
    }

    public boolean isResetLocalSurface() {
        return null != zegoEngineOptions && zegoEngineOptions.getResetLocalSurface();
    }

    public boolean isResetRemoteSurface() {
        return null != zegoEngineOptions && zegoEngineOptions.getResetRemoteSurface();
    }

    /**
     * Capture size reads 0 by 0 until setCameraSize is given a non-null size.
     */
    public int getCaptureWidth() {
        return null == cameraSize ? 0 : cameraSize.getWidth();
    }

    public int getCaptureHeight() {
        return null == cameraSize ? 0 : cameraSize.getHeight();
    }

}
