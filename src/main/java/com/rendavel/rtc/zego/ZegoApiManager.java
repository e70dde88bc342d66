/*
 * Owns the process-wide ZegoLiveRoom. It sets the SDK context, user and video input before
 * creating the room, then applies latency and beautify settings once asynchronous initialization
 * succeeds. Video enters the SDK either through an external capture factory or through an external
 * filter factory, chosen on each init by useRendaVelCameraEngine. The filter path relays
 * first-frame events to the engine's event handler and carries the face renderer. getLiveRoom and
 * setAvConfig return null or false until initSdk has run.
 */
package com.rendavel.rtc.zego;

import android.app.Application;
import android.text.TextUtils;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.rtc.zego.videoconsumer.PfZegoVideoFilter;
import com.rendavel.rtc.zego.videoconsumer.PfZegoVideoFilterFactory;
import com.obvalia.utils.ContextUtil;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

public class ZegoApiManager implements PfZegoVideoFilter.OnFirstLocalFrameCallback {

    // Zego application id
    private static final long APP_ID = 0L;

    /**
     * Double-checked singleton: the engine passed on the first call is kept, and later arguments
     * are ignored.
     */
    private static volatile ZegoApiManager instance = null;

    /**
     * Null before initSdk and after uninitSdk; the init callback and setAvConfig check for this.
     */
    private ZegoLiveRoom liveRoom;

    private final RTCEngineZego engine;
    private PfZegoVideoFilterFactory filterFactory;
    private ZegoVideoCaptureFactory captureFactory;
    /**
     * Remembered so it can be handed to the filter created by a later initSdk.
     */
    private IFaceRender faceRender;

    private ZegoApiManager(RTCEngineZego engine) {
        this.engine = engine;
    }

    /**
     * Only disables: with enable true nothing is changed. Receives useRendaVelCameraEngine, so
     * beautify is turned off only when the external filter is in use.
     */
    private void enableBeautify(boolean enable) {
        if (liveRoom != null && !enable) {
            liveRoom.enableBeautifying(1, 0);
            liveRoom.setFilter(0, 0);
        }
    }

    public static ZegoApiManager getInstance(RTCEngineZego engine) {
        if (instance == null)
            synchronized (ZegoApiManager.class) {
                if (instance == null)
                    instance = new ZegoApiManager(engine);
            }


        return instance;
    }

    ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * Null in filter mode or before init, since only the capture path creates captureFactory.
     */
    ZegoVideoCaptureDevice.Client getCaptureClient() {
        if (captureFactory != null) {
            return captureFactory.getClient();
        }
        return null;
    }

    void initSdk(final RtcEngineOptions options, final String logPath, byte[] signKey, final IZegoInitSDKCompletionCallback callback) {
        // Calling initSdk again tears down the previous room and factories before new ones are
        // set.
        if (liveRoom != null) {
            uninitSdk();
        }

        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            public Application getAppContext() {
                return (Application) ContextUtil.getAppContext();
            }


            @Override
            public String getLogPath() {
                return logPath;
            }

            @Override
            public String getSoFullPath() {
                return null;
            }
        });

        ZegoLiveRoom.setConfig("music_detection_mode=2");

        String userId = String.valueOf(options.getUserId());
        String userName = options.getUserName();
        // A null or empty user name falls back to the user id.
        ZegoLiveRoom.setUser(userId, TextUtils.isEmpty(userName) ? userId : userName);
        ZegoLiveRoom.setTestEnv(false);

        // Only the chosen path's factory is created here, and the other field keeps whatever value
        // it had.
        if (options.useRendaVelCameraEngine()) {
            CameraLog.logWarn("init zego sdk, use camera engine: true");
            captureFactory = new ZegoVideoCaptureFactory();
            ZegoExternalVideoCapture.setVideoCaptureFactory(captureFactory, 0);
        } else {
            filterFactory = new PfZegoVideoFilterFactory();
            // Registers this manager so that onFirstFrame relays the first local frame size to the
            // engine. faceRender may still be null here; setFaceRender can supply it later.
            filterFactory.create().setFirstFrameCallback(this);
            filterFactory.create().setFaceRender(faceRender);
            ZegoExternalVideoFilter.setVideoFilterFactory(filterFactory, 0);
        }

        ZegoLiveRoom.setAudioDeviceMode(4);

        liveRoom = new ZegoLiveRoom();

        // callback can be null
        liveRoom.initSDK(APP_ID, signKey, code -> {
            if (liveRoom != null && code == 0) {
                liveRoom.setLatencyMode(0);
                enableBeautify(options.useRendaVelCameraEngine());
            }

            if (callback != null) {
                callback.onInitSDK(code);
            }

        });
    }

    void uninitSdk() {
        ZegoLiveRoom.setTestEnv(false);

        if (captureFactory != null) {
            ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);
            captureFactory = null;
        }

        if (filterFactory != null) {
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
            // The filter obtained from the factory is released before the factory reference is
            // dropped.
            filterFactory.create().release();
            filterFactory = null;
        }

        if (liveRoom != null) {
            liveRoom.unInitSDK();
            liveRoom = null;
        }
    }

    @Override
    public void onFirstFrame(int w, int h) {
        // Ignored when the first getInstance call was given no engine.
        if (engine != null) {
            engine.getEventHandler().onFirstLocalVideoFrame(w, h);
        }
    }

    void setFaceRender(IFaceRender faceRender) {
        this.faceRender = faceRender;
        // Applied at once only while the filter path is active; otherwise it waits for the next
        // initSdk.
        if (filterFactory != null) {
            filterFactory.create().setFaceRender(faceRender);
        }

    }

    public boolean setAvConfig(int captureW, int captureH, int
            w, int h, int fps, int bitrate) {
        // Returns false when no room exists; otherwise returns the SDK's own result.
        if (liveRoom != null) {
            ZegoAvConfig config = new ZegoAvConfig(2);
            config.setVideoCaptureResolution(captureW, captureH);
            config.setVideoEncodeResolution(w, h);
            config.setVideoBitrate(bitrate);
            config.setVideoFPS(fps);
            return liveRoom.setAVConfig(config);
        }
        return false;
    }
}
