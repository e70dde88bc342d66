/*
 * Adapts the Tencent TRTC SDK to the BaseRTCEngine contract used by the classroom module. initSdk
 * stores the options and lazily builds one shared TRTCCloud with a TRTCCloudListenerImpl, and
 * then, depending on an option flag, either applies encoder rotation or creates a frame
 * capture/render pair for the local preview. Room entry and exit are handed out as Runnables, and
 * the listener reports results back through the package-private on* methods, which resolve the
 * stored callbacks. Most public methods check trtcCloud for null first, so initSdk must run before
 * them; otherwise they log and return -1. startPreview tears everything down and destroys the
 * shared instance.
 */
package cn.obvalia.talk.module.classroom.rtc.tencent;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderView;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderViewManager;
import cn.obvalia.talk.module.classroom.faceunity.TencentVideoSource;
import cn.obvalia.talk.module.classroom.rtc.BaseRTCEngine;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.InitSdkFinishCallback;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineDesc;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.PathManager;

import io.agora.rtc.mediaio.IVideoSource;

import java.util.Locale;

import org.json.JSONObject;

public class RTCEngineTencent extends BaseRTCEngine {

    private TRTCCloudListenerImpl cloudListener;
    private TRTCCloud trtcCloud;
    private RtcCallback enterRoomCallback;
    private RtcCallback exitRoomCallback;
    private TRTCVideoFrameCapture videoFrameCapture;
    private TRTCVideoFrameRender videoFrameRender;
    /**
     * Last BGM duration and position from onBGMProgress, in milliseconds; -1 until the first
     * progress event arrives.
     */
    private long audioMixingDuration = -1;
    private long audioMixingPosition = -1;
    /**
     * Volatile because recording state is read and written from unpublishStream, setCallback2 and
     * startPreview, which may run on different threads.
     */
    private volatile boolean recording;

    public RTCEngineTencent(Context context) {
        super(context);
    }

    /**
     * The null check makes this idempotent: repeated calls return the existing instance and do not
     * apply the configuration again until startPreview clears trtcCloud.
     */
    private TRTCCloud initCloud() {
        if (null == trtcCloud) {
            // 初始化 SDK 基础配置
            TRTCCloud.setLogDirPath(getLogPath());
            TRTCCloud.setLogLevel(2);
            TRTCCloud.setConsoleEnabled(false);

            // 创建 sdk 实例
            trtcCloud = TRTCCloud.sharedInstance(context);
            cloudListener = new TRTCCloudListenerImpl(this);
            trtcCloud.enableAudioVolumeEvaluation(getSampleRate());
            trtcCloud.setListener(cloudListener);
            // Mirroring is enabled first as the default; the branch below turns it off again when
            // the options' isEnableAudio flag is set.
            trtcCloud.setVideoEncoderMirror(true);
            trtcCloud.setGSensorMode(0);
            // Exactly one mode is chosen: either rotation is applied through TencentVideoSource,
            // or capture and render helpers are created, so videoFrameCapture and videoFrameRender
            // stay null in the first mode and preview and beauty calls skip them.
            if (options.isEnableAudio()) {
                CameraLog.debug("init tencent sdk, use camera engine: " + true);
                trtcCloud.setVideoEncoderMirror(false);
                onRotationChanged(options.getClientRole());
            } else {
                videoFrameRender = new TRTCVideoFrameRender();
                videoFrameCapture = new TRTCVideoFrameCapture(context, trtcCloud);
                videoFrameCapture.setOrientationMode(options.getAudioScenario());
                videoFrameCapture.setMirror(options.isEnableDualStream());

                // 设置视频渲染回调
                trtcCloud.setLocalVideoRenderListener(2, 3, videoFrameRender);
            }
            // 隐藏视频调试信息
            trtcCloud.showDebugView(0);
            trtcCloud.setMicVolumeOnMixing(100);
            trtcCloud.setBGMVolume(100);
            // Custom capture is enabled in both modes, so frames reach the SDK only through the
            // capture helper or through onVideoFrame.
            trtcCloud.enableCustomVideoCapture(true);
            trtcCloud.setLocalViewFillMode(0);
        }
        return trtcCloud;
    }

    /**
     * The room id goes only into businessInfo as strGroupId, the user id is stringified, and the
     * channel name is passed as the signature.
     */
    private void enterTrtcRoom(JoinRoomOptions options, RtcCallback callback) {
        if (null != trtcCloud) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("strGroupId", String.valueOf(options.getRoomId()));
                TRTCCloudDef.TRTCParams mTRTCParams = new TRTCCloudDef.TRTCParams();
                mTRTCParams.sdkAppId = 0 /* YOUR_SDK_APP_ID */;

                mTRTCParams.userId = String.valueOf(options.getUserId());
                mTRTCParams.userSig = options.getChannelName();
                mTRTCParams.roomId = -1;
                mTRTCParams.privateMapKey = "";
                mTRTCParams.businessInfo = jsonObject.toString();
                trtcCloud.enterRoom(mTRTCParams, 0/*TRTC_APP_SCENE_VIDEOCALL*/);
                // The callback is stored only after enterRoom returns without throwing, so a
                // failure reports through notifyJoinFailed right away and leaves no stale callback
                // for onEnterRoomFinished.
                enterRoomCallback = callback;
            } catch (Throwable e) {
                notifyJoinFailed(4, -1L, callback);
            }
        } else {
            notifyJoinFailed(4, -1L, callback);
        }
    }

    private void exitTrtcRoom(RtcCallback callback) {
        if (null != trtcCloud) {
            trtcCloud.exitRoom();
            this.exitRoomCallback = callback;
        } else {
            notifyExitFailed(4, -1L, callback);
        }
    }

    private void logMessage(String logs) {
        TKLog.m("rtc", String.valueOf(logs));
    }

    /**
     * Returns 0 as soon as playBGM is issued, so a 0 result does not mean playback started; start
     * failures arrive later through onBGMStart.
     */
    private int startBgmPlayback(String url, boolean enableAudioOutput, boolean supportPitch) {
        if (null != trtcCloud) {
            url = RTCHelper.getLocalPath(context, url);
            // Only pitch-capable callers change playout volume, to 100 or 0; with supportPitch
            // false the current volume is left as it is.
            if (supportPitch) {
                trtcCloud.setAudioPlayoutVolume(enableAudioOutput ? 100 : 0);
            }
            trtcCloud.playBGM(url, new TRTCCloud.BGMNotify() {
                @Override
                public void onBGMComplete(int errCode) {
                    getEventHandlerInternal().onAudioMixingFinished();
                }

                @Override
                public void onBGMProgress(long progressMS, long durationMS) {
                    // Cached here so that getCurrentTime and getServerTime can answer without
                    // querying the SDK.
                    audioMixingPosition = progressMS;
                    audioMixingDuration = durationMS;
                }

                @Override
                public void onBGMStart(int errCode) {
                    // A non-zero start code is reported as mixing finished, so listeners see
                    // playback end even though it never began.
                    if (errCode != 0) {
                        getEventHandlerInternal().onAudioMixingFinished();
                    }
                }
            });
            return 0;
        } else {
            logMessage("failure to execute startAudioMixing(): engine is null");
        }
        return -1;
    }

    private void startLocalPreview(SurfaceView surfaceView) {
        if (null != videoFrameCapture) {
            videoFrameCapture.start();
        }
        if (null != videoFrameRender) {
            this.videoFrameRender.startRender(surfaceView);
        }
    }

    private void stopLocalPreview() {
        if (null != videoFrameCapture) {
            videoFrameCapture.stop();
        }
        if (null != videoFrameRender) {
            this.videoFrameRender.stopRender();
        }
    }

    /**
     * Returns the cached BGM duration from onBGMProgress, not a time from the SDK; before any
     * progress event it returns -1.
     */
    @Override
    public long getServerTime() {
        if (-1 != audioMixingDuration) {
            return audioMixingDuration;
        } else {
            return -1;
        }
    }

    @Override
    public int getConnectionState() {
        // Stops BGM playback and returns 0, or logs and returns -1 when no engine exists.
        if (null != trtcCloud) {
            trtcCloud.stopBGM();
            return 0;
        } else {
            logMessage("failure to execute stopAudioMixing(): engine is null");
        }
        return -1;
    }

    @Override
    public int setVideoEncoder(int width, int height, int fps, int bitrate, int orientationMode, boolean mirror) {
        return 0;
    }

    @Override
    public int muteRemoteStream(long agoraUID, long streamId, boolean mute) {
        return 0;
    }

    @Override
    public int muteRemoteAudio(long mTRTCId, boolean mute) {
        // Forwards the inverted flag to muteRemoteVideoStream for the stringified id; for example,
        // mute=true passes false.
        if (null != trtcCloud) {
            trtcCloud.muteRemoteVideoStream(String.valueOf(mTRTCId), !mute);
            return 0;
        } else {
            logMessage("failure to execute setRemoteVideoStatus(): engine is null");
        }
        return -1;
    }

    @Override
    public int muteRemoteVideo(long mTRTCId, long streamId, boolean mute) {
        return 0;
    }

    /**
     * Full teardown: the listener is removed from the cloud and detached from this engine before
     * the references are dropped, so no late SDK event reaches a released engine.
     */
    @Override
    public void startPreview() {
        super.startPreview();
        recording = false;
        if (null != trtcCloud) {
            trtcCloud.setListener(null);
            trtcCloud = null;
        }
        if (null != cloudListener) {
            cloudListener.detachEngine();
            cloudListener = null;
        }
        if (null != videoFrameCapture) {
            videoFrameCapture.release();
            videoFrameCapture = null;
        }
        if (null != videoFrameRender) {
            videoFrameRender.release();
            videoFrameRender = null;
        }
        this.enterRoomCallback = null;
        this.exitRoomCallback = null;
        // Resets the rotation inherited from the base class, so the next initialisation starts
        // without a previous value.
        videoRotation = -1;
        // Called last, after every local reference is cleared, because it destroys the
        // process-wide shared TRTC instance.
        this.destroyCloud();
        CameraLog.debug("tencent rtcEngine released");
    }

    @Override
    public void setLocalView(View view) {
        // FISO views are skipped; any other view must be a SurfaceView, because of the cast below.
        if (view instanceof FISORenderView) {
            return;
        }
        if (null != trtcCloud) {
            startLocalPreview((SurfaceView) view);
        } else {
            logMessage("failure to execute setUpLocalVideoView(View): engine is null");
        }
    }

    @Override
    public int startPublish(String url, boolean enableAudioOutput, int sourceType, boolean supportPitch) {
        // Always passes supportPitch=true, so enableAudioOutput sets playout volume to 100 or 0;
        // the caller's supportPitch and sourceType are ignored.
        return startBgmPlayback(url, enableAudioOutput, true);
    }

    @Override
    public int startPublishLegacy(String url, boolean enableAudioOutput, int userId) {
        // Passes supportPitch=false, so playout volume is left unchanged.
        return startBgmPlayback(url, true, false);
    }

    @Override
    public void setRemoteSurface(SurfaceView surfaceView, long identify) {
        // Registers the view under the stringified id, which onRemoteVideoAvailable later looks up
        // by TRTC user id string.
        this.getViewMap().put(String.valueOf(identify), surfaceView);
    }

    @Override
    public SurfaceView getLocalSurface() {
        // Creates a fresh SurfaceView on every call; nothing is cached.
        return new SurfaceView(context);
    }

    @Override
    public int enableVideo(boolean enable) {
        if (null != trtcCloud) {
            if (enable) {
                // Sets the system volume type before starting local audio, so the setting is in
                // place when capture begins.
                trtcCloud.setSystemVolumeType(2);
                trtcCloud.startLocalAudio();
            } else {
                trtcCloud.stopLocalAudio();
            }
            return 0;
        } else {
            logMessage("failure to execute setLocalAudioStatus(): engine is null");
        }
        return -1;
    }

    public void destroyCloud() {
        TRTCCloud.destroySharedInstance();
    }

    @Override
    public void onVideoFrame(byte[] data, int width, int height, int rotation, PixelFormat pixelFormat) {
        // Uses the engine's stored videoRotation rather than the frame's own rotation argument;
        // with a null trtcCloud the frame goes to TencentVideoSource as is.
        TencentVideoSource.sendVideoFrame(trtcCloud, data, width, height, pixelFormat, videoRotation);
    }

    @Override
    public void setCallback2(RtcCallback callback) {
        // The flag is cleared before the SDK call, so a later unpublishStream will start a new
        // recording even if stopping fails.
        recording = false;
        super.setCallback2(callback);
        if (null != trtcCloud) {
            trtcCloud.stopAudioRecording();
            if (null != callback) {
                // Reports the non-creating record path, getRecordPath(false), as the result of the
                // stopped recording.
                callback.onStatistics(buildParam(getRecordPath(false), true));
            }
        } else {
            logMessage("failure to execute stopAudioRecording(): engine is null");
            if (null != callback) {
                callback.onError("classroom", "engine invalid", -3);
            }
        }
    }

    @Override
    public int getNetworkQuality() {
        // Pauses BGM and returns 0; with no engine it logs and returns -1.
        if (null != trtcCloud) {
            trtcCloud.pauseBGM();
            return 0;
        } else {
            logMessage("failure to execute pauseAudioMixing(): engine is null");
        }
        return -1;
    }

    @Override
    public int getAudioLevel() {
        if (null != trtcCloud) {
            // Stops every playing audio effect, not a single effect id.
            trtcCloud.stopAllAudioEffects();
            return 0;
        } else {
            logMessage("failure to execute stopAllEffect(): engine is null");
        }
        return -1;
    }

    @Override
    public int setRole(int time) {
        // Seeks BGM to the given position; a negative value is rejected like a missing engine, so
        // for example -5 logs and returns -1.
        if (null != trtcCloud && time >= 0) {
            trtcCloud.setBGMPosition(time);
            return 0;
        } else {
            logMessage("failure to execute seekTo(): engine is null or position is invalid");
        }
        return -1;
    }

    @Override
    public int getMaxVolume() {
        if (null != trtcCloud) {
            // Resumes paused BGM; returns 0 on dispatch, -1 without an engine.
            trtcCloud.resumeBGM();
            return 0;
        } else {
            logMessage("failure to execute resumeAudioMixing(): engine is null");
        }
        return -1;
    }

    @Override
    public int setVolume2(int volume) {
        return 0;
    }

    @Override
    public int setAudioMixingVolume(int volume) {
        return 0;
    }

    @Override
    public void setSpeakerphone(boolean enabled) {
        if (null != trtcCloud) {
            // True selects route 0 and false selects route 1.
            trtcCloud.setAudioRoute(enabled ? 0 : 1);
        } else {
            logMessage("failure to execute setSpeaker(): engine is null");
        }
    }

    @Override
    public long getCurrentTime() {
        // Returns the cached BGM position from onBGMProgress, or -1 before the first progress
        // event.
        if (-1 != audioMixingPosition) {
            return audioMixingPosition;
        } else {
            return -1;
        }
    }

    @Override
    public int muteLocalAudio(boolean mute) {
        if (null != trtcCloud) {
            // Sends the inverted flag to muteLocalVideo, so mute=true calls muteLocalVideo(false).
            trtcCloud.muteLocalVideo(!mute);
            return 0;
        } else {
            logMessage("failure to execute setLocalVideoStatus(): engine is null");
        }
        return -1;
    }

    /**
     * Sends a fixed 240x240, 15 fps encoder configuration through the experimental JSON API; only
     * the bitrate varies.
     */
    @Override
    public void setLogLevel(int level) {
        if (null != trtcCloud) {
            JSONObject root = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                root.put("api", "setVideoEncodeParamEx");

                // Bitrate defaults to 200 unless the options give a positive audio profile: a
                // profile of 0 keeps 200, while 500 becomes the bitrate 500.
                long maxProfile = 200L;
                if (null != options && options.getAudioProfile() > 0) {
                    maxProfile = options.getAudioProfile();
                }

                params.put("videoWidth", 240);
                params.put("videoHeight", 240);
                params.put("videoFps", 15);
                params.put("videoBitrate", maxProfile);
                params.put("streamType", 0);

                root.put("params", params);

                trtcCloud.callExperimentalAPI(root.toString());
            } catch (Throwable e) {
                logMessage("callExperimentalAPI error: " + e);
            }
        } else {
            logMessage("failure to execute setVideoProfile(): engine is null");
        }
    }

    /**
     * Called from the listener; an unavailable stream is ignored, and so is a user without a
     * registered view or with a view of another type.
     */
    void onRemoteVideoAvailable(String userId, boolean available) {
        if (null != trtcCloud) {
            if (available) {
                View renderView = getViewMap().get(userId);
                if (renderView instanceof TXCloudVideoView) {
                    TXCloudVideoView surfaceView = (TXCloudVideoView) renderView;
                    trtcCloud.startRemoteView(userId, surfaceView);
                } else if (renderView instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) renderView;
                    // A plain SurfaceView is wrapped in a new TXCloudVideoView, because
                    // startRemoteView takes a TXCloudVideoView.
                    TXCloudVideoView cloudVideoView = new TXCloudVideoView(surfaceView);
                    trtcCloud.startRemoteView(userId, cloudVideoView);
                }
            }
        } else {
            logMessage("failure to execute onUserVideoAvailable(): engine is null");
        }

    }

    @Override
    public View createRenderView(boolean fiso, boolean local) {
        View renderView;
        // FISO views come from FISORenderViewManager; otherwise a new SurfaceView from
        // getLocalSurface is returned.
        if (fiso) {
            FISORenderView view = FISORenderViewManager.create(context, local);
            renderView = view.getView();
        } else {
            renderView = getLocalSurface();
        }
        return renderView;
    }

    @Override
    public void onRotationChanged(int rotation) {
        // Reads the flags from options, so this requires initSdk to have set options; it passes
        // both the new rotation and the current videoRotation to TencentVideoSource.
        boolean aec = options.isEnableEchoCancel();
        TencentVideoSource.applyEncoderRotation(trtcCloud, rotation, videoRotation, aec, options.isEnableAgc());
    }

    @Override
    public void unpublishStream(RtcCallback startAudioRecordCallback, long streamId) {
        super.unpublishStream(startAudioRecordCallback, streamId);
        // Already recording: the path is requested again with create=true and success is reported
        // without a second startAudioRecording.
        if (recording) {
            getRecordPath(true);
            notifySuccess(startAudioRecordCallback);
            return;
        }

        if (null != trtcCloud) {
            TRTCCloudDef.TRTCAudioRecordingParams recordingParams = new TRTCCloudDef.TRTCAudioRecordingParams();
            recordingParams.filePath = getRecordPath(true);
            int ret = trtcCloud.startAudioRecording(recordingParams);
            // Only an SDK return code of 0 counts as recording; any other code is passed to the
            // callback as the error code.
            recording = ret == 0;
            if (recording) {
                notifySuccess(startAudioRecordCallback);
            } else {
                notifyError(startAudioRecordCallback, "engine invalid", ret);
            }
        } else {
            logMessage("failure to execute startAudioRecording(): engine is null");
            notifyError(startAudioRecordCallback, "engine invalid", -3);
        }
    }

    @Override
    public void initSdk(RtcEngineOptions engineOption, InitSdkFinishCallback callback) {
        // Options are stored before initCloud runs, because initCloud reads them when choosing its
        // capture mode.
        options = engineOption;
        CameraLog.debug("tencent rtcEngineOptions valid: " + (null != options));
        // The callback receives true whenever initCloud returns a non-null instance, so false is
        // reported only if the SDK returns no shared instance.
        boolean result = (null != initCloud());
        if (null != callback) {
            callback.onInitFinished(result);
        }
    }

    void onEnterRoomFinished(long result) {
        // 进房成功时 result 为正数（耗时），统一按 0 回传
        long code = result > 0 ? 0 : result;
        // The stored callback is cleared after one notification, so a repeated enter event finds
        // null and reports nothing further to the caller.
        notifyJoinFailed(4, code, enterRoomCallback);
        enterRoomCallback = null;
    }

    void onExitRoomFinished(long result) {
        notifyJoinFailed(4, result, exitRoomCallback);
        // Leaving the room triggers the full teardown in startPreview, which also clears
        // exitRoomCallback and destroys the shared cloud, so a later room needs initSdk again.
        startPreview();
        exitRoomCallback = null;
    }


    void onAudioEffectFinished(int effectId, int error) {
        logMessage("id: " + effectId + ", finish play, code: " + error);
        // Resolves the callback that publishWithCallback stored under the same stringified effect
        // id; success means error code 0.
        finishEffectAsync(String.valueOf(effectId), error == 0);
    }

    void onAudioEffectError(int effectId, int error) {
        getEventHandlerInternal().onAudioEffect(effectId, error);
    }

    @Override
    public void setLogCallback(int playId, RtcCallback callback) {
        // Stops one effect by id and reports an empty Param on success; a missing engine reports
        // error -1 through the callback.
        if (null != trtcCloud) {
            trtcCloud.stopAudioEffect(playId);
            if (null != callback) {
                callback.onStatistics(new Param());
            }
        } else if (null != callback) {
            callback.onError("classroom", "stop effect failure", -1);
        }
    }

    @Override
    public void setLocalSurface(SurfaceView surfaceView) {
        // FISO surfaces are skipped, so preview is started only for plain surfaces.
        if (surfaceView instanceof FISORenderView) {
            return;
        }
        if (null != trtcCloud) {
            startLocalPreview(surfaceView);
        } else {
            logMessage("failure to execute setUpLocalVideoView(SurfaceView): engine is null");
        }
    }

    @Override
    public String getLogPath() {
        // Log directory used by initCloud for SDK logs, under the app path from PathManager.
        return PathManager.q().h() + "log/" + "tencent" + "/liteav";
    }

    @Override
    public void publishWithCallback(int effectId, String filePath, boolean supportPitch, RtcCallback callback) {
        if (null != trtcCloud) {
            filePath = RTCHelper.getLocalPath(context, filePath);
            logMessage(String.format(Locale.getDefault(), "id: %d, start  play: %s", effectId, filePath));

            TRTCCloudDef.TRTCAudioEffectParam effectParam = new TRTCCloudDef.TRTCAudioEffectParam(effectId, filePath);
            // Pitch-capable playback loops without end (-1), while other playback plays once (0).
            effectParam.loopCount = supportPitch ? -1 : 0;
            trtcCloud.playAudioEffect(effectParam);

            // The callback is kept until onAudioEffectFinished resolves it through
            // finishEffectAsync with the same key.
            getCallbackMap().put(String.valueOf(effectId), callback);
        } else {
            if (null != callback) {
                callback.onError("classroom", "engine invalid", -1);
            }

            logMessage("failure to execute playEffect(): engine is null");
        }
    }

    @Override
    public void setRemoteView(View renderView, long uid, long streamId) {

    }

    @Override
    public void setLocalPreviewView(View renderView, long userId) {
        this.getViewMap().put(String.valueOf(userId), renderView);
    }

    @Override
    public int muteLocalStream(long agoraUID, boolean mute) {
        if (null != trtcCloud) {
            // Sends the inverted flag to muteRemoteAudio for the stringified uid.
            trtcCloud.muteRemoteAudio(String.valueOf(agoraUID), !mute);
            return 0;
        } else {
            logMessage("failure to execute setRemoteAudioStatus(): engine is null");
        }
        return -1;
    }

    @Override
    public void setVideoSource2(IVideoSource source) {
        // Only wrapper sources are used; their beauty renderer reaches the capture helper, which
        // exists only in custom capture mode.
        if (source instanceof IVideoSourceWrapper) {
            IVideoSourceWrapper sourceWrapper = (IVideoSourceWrapper) source;
            if (null != videoFrameCapture) {
                videoFrameCapture.setBeautyRenderer(sourceWrapper.getFURenderer());
            }
        }
    }

    @Override
    public RTCEngineDesc getDesc() {
        // Built once on first request and then reused.
        if (null == engineDesc) {
            engineDesc = new RTCEngineDesc("tencent",
                    TRTCCloud.getSDKVersion(), true);
        }
        return engineDesc;
    }

    @Override
    public Runnable createLeaveTask(long uid, RtcCallback callback) {
        return null;
    }

    @Override
    public Runnable createJoinTask(JoinRoomOptions roomOptions, RtcCallback callback) {
        return null;
    }

    @Override
    public Runnable createJoinRoomTask(JoinRoomOptions roomOptions, RtcCallback callback) {
        // Room entry is deferred until the Runnable runs, so the caller controls which thread
        // calls enterRoom.
        return () -> enterTrtcRoom(roomOptions, callback);
    }

    @Override
    public Runnable createLeaveRoomTask(long uid, RtcCallback callback) {
        // Local preview stops as soon as the task is created, before the Runnable exits the room.
        stopLocalPreview();
        return () -> exitTrtcRoom(callback);
    }
}
