/*
 * Bridges a large-group classroom web page to a real-time audio/video engine, a camera video
 * source and a face-effect renderer. The constructor wires this object as the callback for three
 * bridge registers, and the page then drives it. createRoom or updateRoomUser picks and
 * initializes an engine asynchronously; once it is ready, the engine is configured and either fed
 * by the camera source or joined to a room. Join and exit results go through ClassRoomCallback,
 * which also arms a 15-second join timeout on a shared main-thread handler and starts or stops a
 * data uploader. Camera, effect and view state sit in fields that later calls rely on, and release
 * tears all of it down.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import cn.cydevex.gray.FunctionGray;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import cn.obvalia.talk.module.classroom.bridge.LargeGroupBridgeRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.AudioMixCallback;
import com.rendavel.classroom.base.bridge.callback.AudioRecordCallback;
import com.rendavel.classroom.base.bridge.callback.AudioSwitchCallback;
import com.rendavel.classroom.base.bridge.callback.CameraCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.DetectFaceCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.MultiRoomCallback;
import com.rendavel.classroom.base.bridge.callback.OnARSelectedCallback;
import com.rendavel.classroom.base.bridge.callback.RoomCallback;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.videosource.render.FISORenderView;
import com.rendavel.videosource.render.FISORenderViewManager;
import com.rendavel.rtc.callback.CaptureScreenCallback;
import com.rendavel.video.callback.OpenCameraFailureCallback;
import com.rendavel.videosource.RendavelVideoSource;
import cn.obvalia.talk.module.classroom.helper.FileUploadHelper;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.classroom.newroom.controller.BaseAudioController;
import com.rendavel.classroom.newroom.controller.BaseShareAndOfflineController;
import com.rendavel.classroom.base.helper.RtcDataUploader;
import com.rendavel.classroom.base.manager.AudioRouteManager;
import com.rendavel.classroom.base.performance.PingHelper;
import com.rendavel.classroom.base.performance.ping.Ping;
import com.rendavel.rtc.rtc.IAudioFrameCallBack;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.video.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.classroom.faceunity.manager.ARStickerManager;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;

import com.rendavel.face.entity.Effect;
import com.faceunity.render.FURenderer;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceLogListener;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements every callback interface that the registers, engine, camera and renderer call back
 * into, so one instance receives both page commands and engine events. Many int-returning methods
 * give -1 when no engine is held.
 */
public class ClassRoomRtcManager implements AudioMixCallback, MultiRoomCallback, CameraCallback, RTCEventHandler,
        OnARSelectedCallback, IEffectSelectListener,
        ISystemErrorListener,
        FURenderer.OnTrackingStatusChangedListener,
        OnDataCollectedCallback, OpenCameraFailureCallback,
        IFaceLogListener,
        DetectFaceCallback,
        RoomCallback,
        AudioRecordCallback, AudioSwitchCallback,
        OnFirstLocalVideoFrameCallback {
    /**
     * Settings from the builder, read throughout; the constructor rejects null.
     */
    private Options roomOptions;

    /**
     * Taken from the factory by createRoom or updateRoomUser. It is null before either runs and
     * after release or refreshRooms, which is why nearly every use checks it first.
     */
    private RTCEngine rtcEngine;
    /**
     * Created in the constructor and nulled by releaseResources, so notifications after release
     * are skipped by the null checks.
     */
    private LargeGroupBridgeRegister largeGroupRegister;

    /**
     * Created lazily on the main looper and shared by join timeouts and face-detection retries;
     * release clears its queue so neither fires afterwards.
     */
    private Handler mainHandler;

    /**
     * Like largeGroupRegister, it is non-null from construction until releaseResources.
     */
    private WebBridgeRegister webBridgeRegister;
    private AiClassRoomRegister aiClassRoomRegister;

    /**
     * Views for streams whose user has no view of their own, shown in the local view. They are
     * keyed by the stream and local stream ids joined as text.
     */
    private Map<String, View> remoteViews;
    /**
     * Camera source, created on demand by ensureRendavelSource and dropped again whenever the
     * camera is closed.
     */
    protected RendavelVideoSource rendavelSource;
    /**
     * Built once and reused; the renderer it holds is cached in renderer.
     */
    private IVideoSourceWrapper videoSourceWrapper;
    /**
     * Started on a successful join, stopped on any exit result and on release.
     */
    private RtcDataUploader dataUploader;

    /**
     * Reachability probes started by registerBridges and stopped by releasePings.
     */
    private Ping baiduPing;
    private Ping googlePing;

    /**
     * Views for streams that have their own user view, keyed the same way as remoteViews.
     */
    private Map<String, View> extraViews;
    /**
     * The last vendor passed to startEffect, sent again when mixing finishes; zero until
     * startEffect runs.
     */
    private int vendor;

    /**
     * Set from the camera start result and cleared on close, so openCamera does not start a
     * running camera twice.
     */
    private boolean cameraOpened;

    /**
     * Null until getVideoSourceWrapper first runs.
     */
    private FURenderer renderer;
    /**
     * Becomes true on the first local video frame; before that, selected effects are only queued.
     */
    private boolean renderReady;

    /**
     * Holds the effect waiting for the first frame, and afterwards the effect last applied, which
     * onAREffectSelected compares against.
     */
    private Effect pendingEffect;

    /**
     * Read only when the video source wrapper is first built, so a value passed to createRoom
     * after that has no effect on the wrapper.
     */
    private boolean largeVideoMode;

    /**
     * Set by setIds and used for the data uploader and the log upload. It is separate from
     * roomOptions.userId, which tells local from remote streams.
     */
    private long userId;
    private long classId;

    /**
     * Settings fixed at construction, produced only through Builder, which copies its fields in
     * build.
     */
    public static final class Options {
        private Context context;
        private boolean localMode;
        private ClassRoomRtcCallback roomCallback;
        private long localStreamId;
        private OnFaceUnityControlManager faceUnityManager;
        private boolean agcEnabled;
        private IAudioFrameCallBack audioFrameCallback;
        private boolean speakerphoneEnabled;
        private boolean aecEnabled;

        private Options() {
        }

        private int classType;
        private int displayRotation;
        private long userId;

        /**
         * Context and class type are required up front; every other setting stays false or zero
         * unless set.
         */
        public static final class Builder {
            private Context context;
            private boolean localMode;
            private ClassRoomRtcCallback roomCallback;
            private long localStreamId;
            private OnFaceUnityControlManager faceUnityManager;
            private boolean agcEnabled;
            private IAudioFrameCallBack audioFrameCallback;
            private boolean speakerphoneEnabled;
            private boolean aecEnabled;

            private int classType;
            private long userId;

            /**
             * Objects.requireNonNull throws NullPointerException with the given message, so every
             * built Options has a context.
             */
            public Builder(Context context, int type) {
                Objects.requireNonNull(context, "context must not be null!!!");
                this.context = context;
                this.classType = type;
            }

            public Builder setSpeakerphoneEnabled(boolean on) {
                speakerphoneEnabled = on;
                return this;
            }

            public Builder setAecEnabled(boolean on) {
                aecEnabled = on;
                return this;
            }

            /**
             * Each call returns a new Options, so one builder can produce several.
             */
            public Options build() {
                Options o = new Options();
                o.faceUnityManager = faceUnityManager;
                o.localMode = localMode;
                o.roomCallback = roomCallback;
                o.localStreamId = localStreamId;
                o.context = context;
                o.agcEnabled = agcEnabled;
                o.userId = userId;
                o.audioFrameCallback = audioFrameCallback;
                o.speakerphoneEnabled = speakerphoneEnabled;
                o.aecEnabled = aecEnabled;
                o.classType = classType;
                return o;
            }

            public Builder setRoomCallback(ClassRoomRtcCallback roomCallback) {
                this.roomCallback = roomCallback;
                return this;
            }

            public Builder setAgcEnabled(boolean enabled) {
                this.agcEnabled = enabled;
                return this;
            }

            public Builder setFaceUnityManager(OnFaceUnityControlManager faceUnityManager) {
                this.faceUnityManager = faceUnityManager;
                return this;
            }

            public Builder setLocalMode(boolean localMode) {
                this.localMode = localMode;
                return this;
            }

            public Builder setUserId(long userId) {
                this.userId = userId;
                return this;
            }
        }
    }

    /**
     * Hooks into the hosting page, called from onRoomEvent, setCameraOwner, setRoomAdmin and
     * exitRoom.
     */
    public interface ClassRoomRtcCallback {
        ClassRoomCommonView getUserView(long userId);

        void loadUrl(String localUrl);

        void prepareLayout();

        void resetLayout();

        ClassRoomCommonView getLocalView();

        void exitRoom();
    }

    /**
     * The registers are created before registerBridges so it finds them non-null. Because that
     * call also starts the pings, constructing this object starts network probes.
     */
    public ClassRoomRtcManager(Options options, IWebBridge bridge) {
        Objects.requireNonNull(options, "options must not be null !!!!");
        roomOptions = options;
        largeGroupRegister = LargeGroupBridgeRegister.create();
        webBridgeRegister = WebBridgeRegister.create();
        aiClassRoomRegister = AiClassRoomRegister.create();
        registerBridges(bridge);
    }

    /**
     * Nulls the field after stopping, so a second call does nothing.
     */
    private void releaseDataUploader() {
        if (dataUploader != null) {
            dataUploader.stop();
            dataUploader = null;
        }
    }

    /**
     * Each probe is stopped and nulled on its own, so this can run twice or with only one probe
     * started.
     */
    private void releasePings() {
        if (baiduPing != null) {
            baiduPing.stop();
            baiduPing = null;
        }

        if (googlePing != null) {
            googlePing.stop();
            googlePing = null;
        }
    }

    private AiClassRoomRegister getAiRegister() {
        return aiClassRoomRegister;
    }

    /**
     * Created on first use, so callers never see null.
     */
    private Map<String, View> getRemoteViews() {
        if (remoteViews == null) {
            remoteViews = new HashMap<>();
        }
        return remoteViews;
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private WebBridgeRegister getBridgeRegister() {
        return webBridgeRegister;
    }

    /**
     * Clears cameraOpened and rendavelSource whatever the result, so the next openCamera builds a
     * fresh source and starts it again. The callback may be null, as release passes.
     */
    private void onCloseCameraResult(Callback callback, boolean result) {
        if (callback != null) {
            if (result) {
                Param p = new Param();
                p.put("code", "0");
                p.put("msg", "classroom close camera success!");
                callback.succeed(p);
            } else {
                callback.fail(new Error("classroom", "Fail to close camera engine!", -1));
            }
        }
        cameraOpened = false;
        rendavelSource = null;
    }

    /**
     * Runs when the initSdk started by createRoom reports back. The page callback succeeds before
     * the engine is configured: speaker on, event handler added, video enabled, local audio muted,
     * then the wrapper set as video source and the camera source fed into the engine with the
     * options' audio channels and sample rate. The callback must be non-null on both paths.
     */
    private void onEngineInitialized(Callback callback, RtcEngineOptions options, boolean result) {
        if (result) {
            callback.succeed(new Param());
            rtcEngine.setSpeakerphone(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.enableVideo(true);
            rtcEngine.muteLocalAudio(true);
            rtcEngine.setLogLevel(3);
            rtcEngine.leaveRoom();
            rtcEngine.setVideoSource2(getVideoSourceWrapper());
            ensureRendavelSource();
            rendavelSource.setVideoConsumer(rtcEngine, options.getAudioChannels(), options.getAudioSampleRate());
        } else {
            callback.fail(new Error("classroom", "callback invalid", -1));
        }
    }

    /**
     * Runs when the initSdk started by updateRoomUser reports back. On success the engine gets
     * video disabled and local audio unmuted, then joins with the given room id,
     * roomOptions.userId as user and channelName as room key. The ClassRoomCallback arms the
     * 15-second timeout. On failure the room type is reported as the vendor.
     */
    private void onEngineInitForJoin(long roomId, String channelName, boolean autoSubscribe, Callback callback, int vendor, boolean result) {
        if (result) {
            IVideoSourceWrapper videoResource = getVideoSourceWrapper();
            rtcEngine.setSpeakerphone(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.enableVideo(false);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.setVideoSource2(videoResource);
            rtcEngine.setLogLevel(3);
            JoinRoomOptions joinOpts = new JoinRoomOptions.Builder()
                    .setRoomId(roomId)
                    .setUserId(roomOptions.userId)
                    .setRoomKey(channelName)
                    .setAutoSubscribe(autoSubscribe)
                    .setIgnoredFocus(FunctionGray.getGrayValueOrDefault("ignore_audio_focus", false))
                    .build();
            rtcEngine.joinRoomWithOptions(joinOpts, new ClassRoomCallback(false, callback));
        } else {
            if (callback == null) {
                return;
            }
            // JSONObject.put declares JSONException; catching it lets the failure still reach the
            // page.
            JSONObject value = new JSONObject();
            try {
                value.put("vendor", vendor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.fail(new Error("rtc", "Fail to init sdk.", value, -1));

        }
    }

    /**
     * Stores the result as cameraOpened, so after a failed start the next openCamera tries again.
     */
    private void onOpenCameraResult(Callback callback, boolean result) {
        CameraLog.logDebug("first start camera, result : " + result);
        cameraOpened = result;
        if (callback != null) {
            if (result) {
                Param p = new Param();
                p.put("code", "0");
                p.put("msg", "classroom open camera success!");
                callback.succeed(p);
            } else {
                callback.fail(new Error("classroom", "Fail to open_camera engine!", -1));
            }
        }
    }

    /**
     * Replaces any running uploader, so repeated join successes leave exactly one. It reads the
     * setIds values, which are zero if setIds has not run.
     */
    private void createDataUploader() {
        releaseDataUploader();
        dataUploader = new RtcDataUploader(roomOptions.context,
                userId, roomOptions.classType).start();
    }

    /**
     * Both hosts are fixed; results are reported through the web register together with the class
     * type.
     */
    private void startPings() {
        PingHelper.Companion pingHelper = PingHelper.Companion;
        baiduPing = pingHelper.startPing("www.baidu.com", roomOptions.classType, getBridgeRegister());
        googlePing = pingHelper.startPing("www.google.com", roomOptions.classType, getBridgeRegister());
    }

    /**
     * Does nothing until a camera source exists.
     */
    @Override
    public void switchCamera() {
        if (rendavelSource != null) {
            rendavelSource.switchCamera();
        }
    }

    @Override
    public void onUserJoined(long roomId, long joinedUserId) {
        if (largeGroupRegister != null) {
            largeGroupRegister.notifyUserJoined(roomId, joinedUserId);
        }
    }

    /**
     * A null event or an empty url returns before any layout change. Only class types 0 and 5 are
     * handled, both by resetting the layout and loading the url; other types are ignored.
     */
    @Override
    public void onRoomEvent(Param p) {
        if (p == null) {
            return;
        }

        int type = p.getInt("classtype");
        p.getString("project_name");
        p.getString("project_path");
        String localUrl = p.getString("url");
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }

        // Local paths without a scheme are loaded as files.
        if (type == 0) {
            roomOptions.roomCallback.prepareLayout();
            roomOptions.roomCallback.resetLayout();
            p.getLong("lessonid");
            p.getLong("roomid");

            if (!localUrl.startsWith("http") && !localUrl.startsWith("file")) {
                localUrl = "file://" + localUrl;
            }
            roomOptions.roomCallback.loadUrl(localUrl);
        } else if (type == 5) {
            p.getLong("prepareid");
            p.getLong("lessonid");
            roomOptions.roomCallback.prepareLayout();
            roomOptions.roomCallback.resetLayout();

            if (!localUrl.startsWith("http") && !localUrl.startsWith("file")) {
                localUrl = "file://" + localUrl;
            }
            roomOptions.roomCallback.loadUrl(localUrl);
        }
    }

    @Override
    public void exitRoom() {
        // roomCallback is not null-checked here, so the options must carry one.
        roomOptions.roomCallback.exitRoom();
    }



    @Override
    public void openCamera(Callback callback) {
        // Ensures the source exists first; a call while the camera is already open succeeds at
        // once without restarting, and a null callback is allowed.
        ensureRendavelSource();
        if (!cameraOpened) {
            rendavelSource.startCamera(result -> onOpenCameraResult(callback, result));
        } else if (callback != null) {
            Param p = new Param();
            p.put("code", "0");
            p.put("msg", "Open camera engine repeat!");
            callback.succeed(p);
        }
    }

    @Override
    public boolean enableCamera(boolean flash) {
        // True only when an engine is held and muteLocalVideo returns 0.
        return rtcEngine != null && rtcEngine.muteLocalVideo(flash) == 0;
    }


    @Override
    public void fetchRoomInfo(Callback callback) {
        // Leaves the options' local stream with an exit-type ClassRoomCallback, which arms no
        // timeout. The event handler is detached straight away, so engine events stop before the
        // leave result arrives. The engine reference is kept. Without an engine the callback is
        // never called.
        if (rtcEngine != null) {
            rtcEngine.leaveRoom(roomOptions.localStreamId,
                    new ClassRoomCallback(true, callback));
            rtcEngine.removeEventHandler(this);
        }
    }

    @Override
    public void getCameraInfo(Callback callback) {
        // Stops the camera, with the result handled by onCloseCameraResult; without a source it
        // fails at once.
        if (rendavelSource != null) {
            rendavelSource.stopCamera(result -> onCloseCameraResult(callback, result));
        } else if (callback != null) {
            callback.fail(new Error("classroom", "Fail to close camera engine!", -1));
        }
    }

    @Override
    public void setRoomLayout(int layout, boolean verticalLayout, int mode) {
        // Sets the rotation choice on RTCHelper first, then tells the camera source, if there is
        // one, about the new layout.
        RTCHelper.setSelectedVideoRotation(layout, roomOptions.displayRotation, verticalLayout, mode);
        if (rendavelSource != null) {
            rendavelSource.onVideoRotationReceived(verticalLayout, mode);
        }
    }

    public void release() {
        if (rtcEngine != null) {
            // Order matters: SDK logs are uploaded while the engine is still held, then media is
            // released, the uploader stopped and the camera closed without a callback. Clearing
            // the handler queue cancels pending join timeouts and face retries. The engine is then
            // detached and dropped, the registers released and both view maps emptied.
            FileUploadHelper.uploadSdkLogs(rtcEngine.getLogPath(), userId, classId);
        }
        onMixStarted();
        releaseDataUploader();
        getCameraInfo(null);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (rtcEngine != null) {
            rtcEngine.removeEventHandler(this);
            rtcEngine.startPreview();
            rtcEngine = null;
        }
        releaseResources();
        getExtraViews().clear();
        getRemoteViews().clear();
    }

    @Override
    public void onSystemError(int code, String msg) {
        // Forwards to a throttled report through the web register.
        NewClassRoomHelper.reportFaceUnityErrorThrottled(code, msg, getBridgeRegister());
    }

    @Override
    public void stopRecord(RtcCallback callback) {
        // Reports error code -7 when no engine is held.
        if (rtcEngine != null) {
            rtcEngine.stopRecord(callback);
        } else if (callback != null) {
            callback.onError("classroom", "rtc invalid",
                    -7);
        }
    }

    /**
     * Created on first use; public so callers can read the same map setRoomAdmin fills.
     */
    public Map<String, View> getExtraViews() {
        if (extraViews == null) {
            extraViews = new HashMap<>();
        }
        return extraViews;
    }

    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    public AiClassRoomRegister getAiClassRoomRegister() {
        return aiClassRoomRegister;
    }

    @Override
    public void onAREffectSelected(Effect effect) {
        // Before the first frame the last selection wins and waits in pendingEffect. After it,
        // reselecting the current id does nothing; a different effect calls renderer.a() first
        // when one was applied, then applies the new one. Example: A is queued, the first frame
        // applies A, choosing A again is ignored, and choosing B runs a() and applies B.
        if (!renderReady) {
            pendingEffect = effect;
            return;
        }

        if (effect == null || renderer == null) {
            return;
        }

        if (pendingEffect != null && TextUtils.equals(pendingEffect.getId(), effect.getId())) {
            return;
        }
        if (pendingEffect != null) {
            renderer.a();
        }
        NewClassRoomHelper.applyArSticker(renderer, effect);
        pendingEffect = effect;
    }

    public WebBridgeRegister getWebRegister() {
        return webBridgeRegister;
    }

    public IVideoSourceWrapper getVideoSourceWrapper() {
        if (videoSourceWrapper == null) {
            // Built on first call with this object as several callbacks, the face-unity manager,
            // roomOptions.userId and largeVideoMode; the renderer is cached right away.
            videoSourceWrapper = NewClassRoomLargeHelper.createVideoSource(roomOptions.context, this, this, this,
                    roomOptions.faceUnityManager, this, this, roomOptions.userId, largeVideoMode);
            renderer = videoSourceWrapper.getFURenderer();
        }
        return videoSourceWrapper;
    }



    protected void ensureRendavelSource() {
        // Does nothing once a source exists, so display state is read only when the source is
        // first built. The source starts from display rotation, magic-window mode and a
        // freeform-mode check. It then takes capture params, failure callback, first-frame
        // callback and renderer from the wrapper, which is built here if needed.
        if (rendavelSource == null) {
            int displayOrientation = NewClassRoomLargeHelper.getDisplayRotation(roomOptions.context);
            boolean enableMagicWindow = NewClassRoomHelper.isMagicWindowMode(roomOptions.context);
            boolean enableInFreeform = RTCHelper.isHuaweiFreeformMode(roomOptions.context) && AppHelper.isFreeformSupported();
            rendavelSource = new RendavelVideoSource(roomOptions.context,
                    displayOrientation, enableMagicWindow, enableInFreeform);

            IVideoSourceWrapper source = getVideoSourceWrapper();
            rendavelSource.setCaptureParams(source.getCaptureParams());
            rendavelSource.setFailureCallback(source.getOpenCameraFailureCallback());
            rendavelSource.setFirstFrameCallback(source.getLocalVideoFrameCallback());
            rendavelSource.setRenderer(source.getFURenderer());
        }
    }

    @Override
    public void startRecord(RtcCallback callback, long duration) {
        // Reports error code -7 when no engine is held.
        if (rtcEngine != null) {
            rtcEngine.startRecord(callback, duration);
        } else if (callback != null) {
            callback.onError("classroom", "rtc invalid",
                    -7);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        // Marks rendering ready. A queued effect is applied on every call while pendingEffect is
        // set, with renderer.a() called before the apply.
        renderReady = true;

        if (pendingEffect != null) {
            if (renderer != null) {
                renderer.a();
                NewClassRoomHelper.applyArSticker(renderer, pendingEffect);
            }
        }
    }

    @Override
    public Param getRtcStats() {
        // Null when no engine is held.
        return rtcEngine == null ? null : rtcEngine.getStats();
    }

    /**
     * One instance per join or exit request, delivering the result to the page callback at most
     * once. timestamp is 0 while pending, the delivery time after a result, and -1 after a
     * timeout.
     */
    public class ClassRoomCallback implements RtcCallback, Runnable {
        Callback callback;
        long timestamp;
        boolean exiting;

        /**
         * exited marks an exit request; only join requests post the timeout.
         */
        ClassRoomCallback(boolean exited, Callback callback) {
            this.callback = callback;
            this.exiting = exited;
            if (!exited) {
                // Fails the join if the room has not answered within 15 seconds.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                } else {
                    mainHandler.removeCallbacks(this);
                }
                // Posts this object itself as the timeout. It is not removed on success; run
                // checks timestamp instead.
                mainHandler.postDelayed(this, 15000);

                TKLog.logEvent("client_start_join_room",
                        NewClassRoomHelper.addCommonParams(null)
                );
            } else {
                TKLog.logEvent("client_start_exit_room",
                        NewClassRoomHelper.addCommonParams(null)
                );
            }
        }

        @Override
        public void onSuccess(Param p2) {
            // Exit results stop the uploader and join successes start a new one. This happens even
            // after a timeout; only the page callback is suppressed then.
            if (exiting) {
                releaseDataUploader();
                TKLog.logEvent("client_exit_room_success",
                        NewClassRoomHelper.addCommonParams(null)
                );
            } else {
                TKLog.logEvent("client_join_room_success",
                        NewClassRoomHelper.addCommonParams(null)
                );
                createDataUploader();
            }

            if (callback == null || -1 == timestamp) {
                return;
            }

            // Stamping the time before succeeding turns the pending timeout into a no-op, and
            // clearing callback stops a second delivery.
            timestamp = System.currentTimeMillis();
            callback.succeed(p2);
            callback = null;

        }

        @Override
        public void onError(String domain, String msg, int code) {
            // Same shape as onSuccess, except that a failed join leaves the uploader untouched.
            if (exiting) {
                releaseDataUploader();
                TKLog.logEvent("client_exit_room_fail",
                        NewClassRoomHelper.addCommonParams(null)
                );
            } else {
                TKLog.logEvent("client_join_room_fail",
                        NewClassRoomHelper.addCommonParams(null)
                );
            }

            if (callback == null || -1 == timestamp) {
                return;
            }

            timestamp = System.currentTimeMillis();
            Error err = new Error(domain, msg, code);
            callback.fail(err);
            callback = null;
        }

        @Override
        public void run() {
            // Acts only while timestamp is 0 or less, meaning no result yet. It sets -1 so a late
            // onSuccess or onError still logs and updates the uploader but does not call the page.
            // A request made with a null callback still reaches this and logs the timeout.
            if (timestamp <= 0) {
                timestamp = -1;
                if (callback != null) {
                    JSONObject value = new JSONObject();
                    try {
                        // A JSONException here is swallowed, and whatever was put is still sent.
                        value.put("errorCode", -1);
                        value.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                    } catch (Throwable ignored) {

                    }
                    callback.fail(new Error("rtc",
                            "Join room timeout.", value, -1));
                    callback = null;
                } else {
                    TKLog.logMessage("rtc", "join room: callback is null");
                }
                TKLog.logEvent("client_join_room_timeout",
                        NewClassRoomHelper.addCommonParams(null)
                );
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(long roomId, long remoteUserId, int state, int reason) {
        // Forwarded only while the register exists.
        if (largeGroupRegister != null) {
            largeGroupRegister.notifyRemoteVideoStateChanged(roomId, remoteUserId, state, reason);
        }
    }

    @Override
    public void createRoom(int roomType,
                           String url,
                           String token,
                           long localStreamId,
                           Callback callback,
                           boolean largeVideoMode) {
        // Stored first so that a wrapper first built in onEngineInitialized sees it. The factory
        // is switched to roomType and its current engine taken and given the token. App id and
        // channel name are both localStreamId as text, and client role and both audio settings
        // come from the display rotation read here. Setup continues in onEngineInitialized.
        this.largeVideoMode = largeVideoMode;
        RTCEngineFactory.getInstance().setEngineType(roomType);
        // Audio scenario is 1 in the main app and 2 otherwise.
        int audioScenario = AppHelper.isMainApp() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.setToken(token);
        // Read from the default display at call time, so later orientation changes do not affect
        // these options.
        int displayRotation = ((WindowManager) roomOptions.context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        RtcEngineOptions engineOptions = new RtcEngineOptions.Builder()
                .setAudioScenario(audioScenario)
                .setAppId(String.valueOf(localStreamId))
                .setChannelName(String.valueOf(localStreamId))
                .setEnableAgc(roomOptions.agcEnabled)
                .setContext(roomOptions.context)
                .setClientRole(displayRotation)
                .setAudioSampleRate(RTCHelper.getSelectedVideoRotation(roomType, displayRotation, true))
                .setAudioChannels(RTCHelper.getSelectedVideoRotation(roomType, displayRotation, false))
                .setEnableBeauty(true)
                .setCameraIndex(1)
                .setEnableLoopback(true)
                .setEnableAudio(true)
                .setEnableNs(NewClassRoomHelper.isMagicWindowMode(roomOptions.context))
                .setEnableVideoPreview(RTCHelper.isHuaweiFreeformMode(roomOptions.context) && AppHelper.isFreeformSupported())
                .setDataCollectedCallback(this)
                .setAudioFrameCallback(roomOptions.audioFrameCallback)
                .setToken(token)
                .setEnableSpeakerphone(roomOptions.speakerphoneEnabled)
                .setEnableAec(roomOptions.aecEnabled)
                .build();
        rtcEngine.initSdk(engineOptions, result -> onEngineInitialized(callback, engineOptions, result));
    }

    @Override
    public void setIds(long classId, long userId) {
        // Should run before a join succeeds, since the uploader and log upload read these fields.
        this.classId = classId;
        this.userId = userId;
    }

    @Override
    public void onRemoteStatsUpdated(long roomId, long remoteUserId, int flag, int value, int extra) {
        // Flag 0 forwards stats and flag 2 forwards stream removal, both with an empty string as
        // third argument; other flags are ignored.
        if (flag == 0) {
            if (largeGroupRegister != null) {
                largeGroupRegister.notifyRemoteStats(roomId, remoteUserId, "", value);
            }
        } else if (flag == 2) {
            if (largeGroupRegister != null) {
                largeGroupRegister.notifyRemoteStreamRemoved(roomId, remoteUserId, "");
            }
        }
    }

    @Override
    public void onAudioMixingFinished() {
        WebBridgeRegister brd = getBridgeRegister();
        if (brd != null) {
            // State 3 goes to both notifications, tagged with the vendor last passed to
            // startEffect.
            brd.notifyAudioMixingState(3);
            brd.notifyAudioStateChanged(vendor, 3);
        }
    }


    /**
     * Engine events this page does not use.
     */
    @Override
    public void onNetworkQuality(long uid, long roomId, int uplinkQuality, int downlinkQuality) {
    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height) {
    }

    public void releaseResources() {
        // Each register is released and then nulled, so a second call is harmless and later
        // notifications are skipped. The face-log listener is detached and the pings are stopped
        // too.
        ARStickerManager.getInstance().setLogListener(null);

        if (largeGroupRegister != null) {
            largeGroupRegister.reset();
            largeGroupRegister = null;
        }

        if (webBridgeRegister != null) {
            webBridgeRegister.release();
            webBridgeRegister = null;
        }

        if (aiClassRoomRegister != null) {
            aiClassRoomRegister.clearCallbacks();
            aiClassRoomRegister = null;
        }

        releasePings();
    }

    @Override
    public void updateRoomUser(long userId,
                               int roomType,
                               int encoder,
                               String token,
                               boolean autoSubscribe,
                               Callback callback) {
        // Follows the same pattern as createRoom, but app id and channel name come from
        // roomOptions.userId, the audio profile from encoder and rotation from
        // roomOptions.displayRotation, with dual stream off. The result goes to
        // onEngineInitForJoin, which uses the userId argument as room id and the token as room
        // key.
        RTCEngineFactory.getInstance().setEngineType(roomType);
        int audioScenario = AppHelper.isMainApp() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.setToken(token);
        RtcEngineOptions engineOptions = new RtcEngineOptions.Builder()
                .setAudioProfile(encoder)
                .setAudioScenario(audioScenario)
                .setAppId(String.valueOf(roomOptions.userId))
                .setChannelName(String.valueOf(roomOptions.userId))
                .setEnableAgc(roomOptions.agcEnabled)
                .setContext(roomOptions.context)
                .setClientRole(roomOptions.displayRotation)
                .setAudioSampleRate(RTCHelper.getSelectedVideoRotation(roomType, roomOptions.displayRotation, true))
                .setAudioChannels(RTCHelper.getSelectedVideoRotation(roomType, roomOptions.displayRotation, false))
                .setEnableAudio(true)
                .setEnableNs(NewClassRoomHelper.isMagicWindowMode(roomOptions.context))
                .setEnableVideoPreview(RTCHelper.isHuaweiFreeformMode(roomOptions.context) && AppHelper.isFreeformSupported())
                .setDataCollectedCallback(this)
                .setEnableDualStream(false)
                .setToken(token)
                .build();
        rtcEngine.initSdk(engineOptions, result -> onEngineInitForJoin(userId, token, autoSubscribe, callback,
                roomType, result));
    }


    @Override
    public int setAudioMuted(long streamId, boolean enabled) {
        // Mutes local audio when streamId equals roomOptions.userId, otherwise that remote stream;
        // -1 without an engine.
        if (rtcEngine != null) {
            if (roomOptions.userId == streamId) {
                return rtcEngine.muteLocalAudio(enabled);
            } else {
                return rtcEngine.muteRemoteAudio(streamId, enabled);
            }
        }
        return -1;
    }

    @Override
    public int setRoomMuted(long localStreamId, boolean mute) {
        if (rtcEngine == null) {
            return -1;
        }
        // Passes mute to enableVideo and returns 0 whatever the engine returns.
        rtcEngine.enableVideo(mute);
        return 0;
    }

    @Override
    public void setCameraOwner(long streamId) {
        // Acts only when a source and page callback exist. If the user's view holds no
        // FISORenderView, a new render view replaces it and is handed to the source. Rendering is
        // enabled in every case, even when no user view is found.
        if (rendavelSource != null && roomOptions.roomCallback != null) {
            ClassRoomCommonView userView = roomOptions.roomCallback.getUserView(streamId);
            if (userView != null && !(userView.getVideoView() instanceof FISORenderView)) {
                boolean useNewVideoRender = NewClassRoomHelper.isNewVideoSystemEnabled();
                View renderView = FISORenderViewManager.create(roomOptions.context, useNewVideoRender).getView();
                userView.setUpVideoView(renderView);
                renderView.setVisibility(View.VISIBLE);
                rendavelSource.setRenderView((FISORenderView) renderView);
            }
            rendavelSource.enableRender();
        }
    }

    @Override
    public void onDataCollected(String source, int index, Param p) {
        // Common parameters are added before both the bridge report and the log, which is keyed by
        // index.
        Param data = NewClassRoomHelper.addCommonParams(p);
        if (getBridgeRegister() != null) {
            getBridgeRegister().reportCollectData(data);
        }
        TKLog.logToDefault(index, data);
    }

    public void playStarSound(RtcCallback callback) {
        // Local mode plays through MediaHelper; otherwise the engine plays it, and that engine may
        // be null.
        if (roomOptions.localMode) {
            MediaHelper.playMedia("/assets/online_class_large_group_flower_star.mp3",
                    callback);
        } else {
            NewClassRoomHelper.loadAndStartEngineDefault(rtcEngine,
                    "/assets/online_class_large_group_flower_star.mp3",
                    callback, getBridgeRegister());
        }
    }

    public void registerBridges(IWebBridge bridge) {
        // Called from the constructor. Each register is wired only if non-null, so after
        // releaseResources only the sticker listener and the pings are set up.
        WebBridgeRegister register = getBridgeRegister();
        if (register != null) {
            register.setAudioMixCallback(this);
            register.setMultiRoomCallback(this);
            register.setCameraCallback(this);
            register.setRoomCallback(this);
            register.setAudioSwitchCallback(this);
            register.registerBridgeHandlers(bridge);
        }
        if (largeGroupRegister != null) {
            largeGroupRegister.setRoomCallback(this);
            largeGroupRegister.setDetectFaceCallback(this);
            largeGroupRegister.attachBridge(bridge);
            largeGroupRegister.setAudioSwitchCallback(this);
        }
        ARStickerManager.getInstance().setLogListener(this);
        AiClassRoomRegister aiRegister = getAiRegister();
        if (aiRegister != null) {
            aiRegister.registerBridge(bridge);
            aiRegister.setAudioRecordCallback(this);
        }
        startPings();
    }

    @Override
    public int setSpeakerEnabled(long streamId, boolean enabled) {
        // Same local-or-remote split as setAudioMuted, but toggling video.
        if (rtcEngine != null) {
            if (roomOptions.userId == streamId) {
                return rtcEngine.enableVideo(enabled);
            } else {
                return rtcEngine.enableRemoteVideo(streamId, enabled);
            }
        }
        return -1;
    }

    @Override
    public void onError(boolean recover, int code, String message) {
        // Only the message is logged; recover and code are not acted on.
        TKLog.error("classroom", message);
    }

    @Override
    public void onFaceLog(String source, String log) {
        TKLog.logMessage(source, log);
    }

    @Override
    public int setVideoEncoder(int width, int height, int fps, int bitMax,
                               int bitMin, boolean forceHighVideo) {
        // -1 without an engine.
        return rtcEngine == null ? -1 : rtcEngine.setVideoEncoderConfig(width, height,
                fps, bitMax, bitMin, forceHighVideo);
    }

    @Override
    public void inviteToRoom(long roomId, long userId, String token,
                             Callback callback) {
        // Joins with auto-subscribe on, through the same path and timeout as any other join.
        joinRoomInternal(roomId, userId, token, true, callback);
    }

    @Override
    public void queryRoomMembers(long roomId, Callback callback) {
        // Exits the sub-room with an exit-type callback and no timeout; without an engine nothing
        // happens and the callback is never called.
        if (rtcEngine != null) {
            rtcEngine.exitSubRoom(roomId,
                    new ClassRoomCallback(true, callback));
        }
    }

    public void joinRoomInternal(long srcRoomId, long dstRoomId, String token,
                                 boolean autoSubscribe, Callback callback) {
        // srcRoomId becomes the room id, dstRoomId the user id and token the room key; the
        // ignore_audio_focus gray flag defaults to false. Without an engine the callback is never
        // called.
        if (rtcEngine != null) {
            JoinRoomOptions joinOpts = new JoinRoomOptions.Builder()
                    .setRoomId(srcRoomId)
                    .setUserId(dstRoomId)
                    .setRoomKey(token)
                    .setAutoSubscribe(autoSubscribe)
                    .setIgnoredFocus(FunctionGray.getGrayValueOrDefault("ignore_audio_focus", false))
                    .build();
            rtcEngine.joinRoomWithOptions(joinOpts, new ClassRoomCallback(false, callback));
        }
    }


    @Override
    public void refreshRooms(Callback callback) {
        // Detaches and drops the engine without leaving a room, then succeeds with null. Engine
        // calls return -1 until createRoom or updateRoomUser runs again.
        if (rtcEngine != null) {
            rtcEngine.removeEventHandler(this);
            rtcEngine.startPreview();
            rtcEngine = null;
        }
        if (callback != null) {
            callback.succeed(null);
        }
    }


    @Override
    public void onOpenCameraFailure(Throwable throwable) {
        // Forwarded only while the web register exists.
        if (getBridgeRegister() != null) {
            getBridgeRegister().notifyOpenCameraFailure(throwable);
        }
    }

    /**
     * Accepts the request but never calls the callback.
     */
    @Override
    public void openRoomDialog(long streamId, int streamType, int token,
                               String user, boolean noText, boolean noVideo, long perm, Callback callback) {
    }







    @Override
    public int leaveRoom(long localStreamId) {
        // Leaves the given stream; -1 without an engine.
        return rtcEngine == null ? -1 : rtcEngine.leaveStream(localStreamId);
    }

    @Override
    public int startRemoteStream(long streamId) {
        return rtcEngine == null ? -1 : rtcEngine.startRemoteStream(streamId);
    }

    @Override
    public int cancelRoomAdmin(long streamId, long localStreamId, boolean hasNetworkState) {
        // Turns off video subscription for the stream; -1 without an engine.
        return rtcEngine == null ? -1 : rtcEngine.setRemoteVideoSubscribed(streamId, localStreamId, false);
    }

    @Override
    public int setRemoteAudio(long streamId, long localStreamId, boolean enabled, boolean flag) {
        // Sets audio subscription to enabled; -1 without an engine.
        return rtcEngine == null ? -1 : rtcEngine.setRemoteAudioSubscribed(streamId, localStreamId, enabled);
    }

    @Override
    public void setAudioRoute(int route) {
        AudioRouteManager.setAudioRoute(roomOptions.context, route);
    }

    @Override
    public void requestVendor(int type, Callback callback) {
        BaseShareAndOfflineController.fetchOfflinePackage(type, callback);
    }

    @Override
    public int setRoomAdmin(long streamId, long localStreamId, boolean hasNetworkState) {
        // Returns -1 without an engine, page callback or any view. A stream with its own user view
        // uses extraViews; otherwise the local view hosts it through remoteViews. Each key gets
        // one SurfaceView, created once and reused. The result is that of turning on video
        // subscription.
        if (rtcEngine == null) {
            return -1;
        }
        if (roomOptions != null && roomOptions.roomCallback != null) {

            // The map key is the two ids joined as text with a separator. For example 12 and 345 give "12_345".
            String token = "" + streamId + "_" + localStreamId;
            ClassRoomCommonView userView = roomOptions.roomCallback.getUserView(streamId);
            if (userView == null) {
                userView = roomOptions.roomCallback.getLocalView();
                if (userView == null) {
                    return -1;
                }
                View extraView = getRemoteViews().get(token);
                if (extraView == null) {
                    SurfaceView remoteView = rtcEngine.createRenderView();
                    getRemoteViews().put(token, remoteView);
                    userView.setUpVideoView(remoteView);
                    rtcEngine.setupRemoteVideo(remoteView, streamId, localStreamId);
                } else if (extraView != userView.getVideoView()) {
                    userView.setUpVideoView(extraView);
                    rtcEngine.setupRemoteVideo(extraView, streamId,
                            localStreamId);
                } else {
                    Log.i("rtc", "rendering with extra");
                }
            } else {
                View extraView = getExtraViews().get(token);
                if (extraView == null) {
                    SurfaceView remoteView = rtcEngine.createRenderView();
                    getExtraViews().put(token, remoteView);
                    userView.setUpVideoView(remoteView);
                    rtcEngine.setupRemoteVideo(remoteView, streamId, localStreamId);
                } else if (extraView != userView.getVideoView()) {
                    userView.setUpVideoView(extraView);
                    rtcEngine.setupRemoteVideo(extraView, streamId, localStreamId);
                } else {
                    Log.i("rtc", "rendering with normal");
                }
            }

            return rtcEngine.setRemoteVideoSubscribed(streamId, localStreamId, true);
        }
        return -1;
    }

    @Override
    public void onEffectSelected(Effect value) {
        if (getBridgeRegister() != null) {
            // Always sent with index 0 while the register exists.
            getBridgeRegister().notifyARSelected(0, value);
        }
    }

    @Override
    public int switchCamera(boolean enabled) {
        // -1 without an engine.
        return rtcEngine == null ? -1 : rtcEngine.switchCamera(enabled);
    }

    @Override
    public void onPeerEnter(long uid) {
    }


    @Override
    public void onJoinRoom() {
    }


    @Override
    public void detectFace(Callback callback, int attempts) {
        // Retries every 100 ms until a face is tracked, giving up after 30 attempts.
        final int newAttempt = attempts + 1;
        // The callback must be non-null. Starting from 0, calls with attempts 0 to 28 each check
        // once, and the call with 29 fails without checking, so 29 checks run about 100 ms apart.
        // Once renderer.V() is positive, a frame is captured and uploaded, or the request fails if
        // no bitmap comes back. A missing renderer or source fails at once.
        if (newAttempt >= 30) {
            callback.fail(new Error("largeGroup", "timeout", -1));
        } else {
            if (renderer != null) {
                if (renderer.V() > 0) {
                    if (rendavelSource != null) {
                        rendavelSource.captureScreen(new CaptureScreenCallback() {
                            @Override
                            public void onScreenCaptured(Bitmap bitmap) {
                                if (bitmap != null) {
                                    NewClassRoomLargeHelper.uploadScreenCapture(roomOptions.context, bitmap, callback);
                                } else {
                                    callback.fail(new Error("largeGroup", "error", -1));
                                }
                            }
                        });
                    } else {
                        callback.fail(new Error("largeGroup", "error", -1));
                    }
                } else {
                    // Retries go through the shared handler, so release cancels them and the
                    // callback is then never called.
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detectFace(callback, newAttempt);
                        }
                    }, 100);
                }
            } else {
                callback.fail(new Error("largeGroup", "error", -1));
            }
        }
    }

    @Override
    public void onAudioStateChanged(int state, int reason, int volume, int elapsed) {
    }

    @Override
    public void onFaceDetectResult(int result) {
        // Forwarded only while the large-group register exists.
        if (largeGroupRegister != null) {
            largeGroupRegister.notifyFaceDetectResult(result);
        }
    }

    // The built AudioMixCallback, as the built ClassRoomBaseActivity serves it; local mode plays
    // through the media helper instead of the engine.
    @Override
    public void onMixStarted() {
        // Also the first step of release.
        BaseAudioController.releaseMedia();
    }

    @Override
    public void playMusic(String localPath, RtcCallback callback) {
        // Also passed as the player in playEffectOnce.
        BaseAudioController.playMedia(localPath, callback);
    }

    @Override
    public int getMixVolume() {
        // Stops engine audio mixing and returns its code; -1 without an engine.
        return rtcEngine == null ? -1 : rtcEngine.stopAudioMixing();
    }

    @Override
    public int getEffectVolume(int soundId) {
        // The engine passed may be null.
        return BaseAudioController.applyVolume(rtcEngine, soundId);
    }

    @Override
    public void setEffectCallback(int soundId, RtcCallback callback) {
        BaseAudioController.resumeAudio(soundId, rtcEngine, callback);
    }

    @Override
    public int startEffect(int vendor, String localUrl, boolean loop, boolean replace, RtcCallback callback) {
        // Stores vendor for onAudioMixingFinished before starting; always returns 0 whatever the
        // start does.
        this.vendor = vendor;
        NewClassRoomHelper.loadAndStartEngine(vendor, rtcEngine, localUrl, loop, replace, callback, getBridgeRegister());
        return 0;
    }

    @Override
    public void playEffectInternal(int soundId, String filePath, boolean loopback, RtcCallback callback) {
        // Plays without publishing.
        playEffectOnce(soundId, filePath, false, loopback, callback);
    }

    @Override
    public void playEffectOnce(int soundId, String filePath, boolean publish, boolean loopback,
                               RtcCallback callback) {
        // The controller gets local mode, the engine, the web register and playMusic as the player
        // for playback.
        BaseAudioController.playAudio(roomOptions.localMode, rtcEngine, soundId, filePath, publish, loopback,
                callback, getBridgeRegister(), this::playMusic);
    }

    @Override
    public int pauseEffect(int soundId) {
        return BaseShareAndOfflineController.getRtcEngineStatus(rtcEngine, soundId);
    }

    @Override
    public int pauseAllEffects() {
        // Returns getPlayingEffectCount's value.
        return getPlayingEffectCount();
    }

    @Override
    public int resumeEffect(int soundId) {
        return BaseAudioController.setVolumeViaHelper(rtcEngine, soundId);
    }

    @Override
    public int resumeAllEffects() {
        // Returns getEffectState's value.
        return getEffectState();
    }

    @Override
    public int stopAllEffects() {
        // onMixStarted is handed over as the media-release step.
        return BaseAudioController.stopPlayback(roomOptions.localMode, rtcEngine, this::onMixStarted);
    }

    @Override
    public long getMusicDuration() {
        // Duration and position both come from the offline controller, given the engine.
        return BaseShareAndOfflineController.getRtcEngineCount(rtcEngine);
    }

    @Override
    public long getMusicPosition() {
        return BaseShareAndOfflineController.getRtcEngineTime(rtcEngine);
    }

    @Override
    public int getPlayingEffectCount() {
        return BaseAudioController.getEngineVolume(rtcEngine);
    }

    @Override
    public int getEffectState() {
        return BaseAudioController.queryEngineStatus(rtcEngine);
    }

    @Override
    public void stopEffect(int soundId, RtcCallback callback) {
        // Makes the same call as setEffectCallback.
        BaseAudioController.resumeAudio(soundId, rtcEngine, callback);
    }

    // The rest of the built RTCEventHandler; the large-group page takes none of these events.
    @Override
    public void onAudioQuality(long uid, int quality, short delay, short lost) {
    }

    @Override
    public void onLeaveRoom() {
    }

    @Override
    public void onRemoteVideoStarted(long peerId, int width, int height) {
    }

    @Override
    public void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate) {
    }

    @Override
    public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {
    }

    // The built AudioSwitchCallback's volume handlers, as the built ClassRoomBaseActivity serves them.
    @Override
    public int getAudioState(int volume) {
        // Saves the value under "classroom_record_volume".
        return BaseAudioController.saveAndSetPlayVolume(rtcEngine, "classroom_record_volume", volume);
    }

    @Override
    public int setAudioMode(int volume) {
        // Saves the value under "classroom_play_volume".
        return BaseAudioController.saveAndSetMicVolume(rtcEngine, "classroom_play_volume", volume);
    }
}
