/*
 * Adapts the Agora RTC SDK to the BaseRTCEngine contract by lazily building one RtcEngineEx in
 * getOrCreateEngine, which almost every public method calls first, and wiring it to the event
 * handler, the log file, the camera capture settings and one of two video paths. The two video
 * paths are an SDK video frame observer that feeds the face render, or, in camera-engine mode,
 * external frames pushed through onFrame. When external audio is enabled, a custom mixable audio
 * track is created and frames from an AudioSourceSink are pushed into it; push counters are shared
 * between that sink callback and the stats logging. Join and leave are handed out as Runnables,
 * and the join stores roomCallback before joinChannel so the event handler can answer it.
 * destroyEngine tears down players, the audio track, the SDK engine, the observer and the callback
 * maps, leaving the instance ready to build a fresh engine.
 */
package com.rendavel.rtc.agora;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import com.rendavel.audiosource.AudioSourceFrame;
import com.rendavel.audiosource.AudioSourceSink;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.agora.player.AgoraRtcPlayer;
import com.rendavel.rtc.agora.videoconsumer.VideoFrameDispatcher;
import com.rendavel.rtc.agora.videoconsumer.VideoFrameObserver;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.BaseRTCEngine;
import com.rendavel.rtc.rtc.InitSdkFinishCallback;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.rtc.utils.LogPathManager;
import com.rendavel.video.capture.PixelFormat;
import com.rendavel.videosource.render.FISORenderView;
import com.rendavel.videosource.render.FISORenderViewManager;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.audio.AudioTrackConfig;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Fields here are read from caller threads and from SDK or audio source callbacks; only started
 * and videoRotation are volatile.
 */
public class RTCEngineAgora extends BaseRTCEngine {

    private RtcEngineEx rtcEngine;
    /**
     * Set true in onEngineStart and false on leave, release and destroy; muteLocalAudio restarts
     * the external audio push only while it is true.
     */
    private volatile boolean started;
    /**
     * Counts push attempts that the SDK rejected; incremented from the sink callback and zeroed by
     * resetPushStats.
     */
    private int pushFailCount;
    /**
     * Counts every push attempt, successful or not, since recordPushCost runs before the return
     * code is checked.
     */
    private int pushedFrameCount;
    private long maxPushCostMs;
    /**
     * -1 means no custom track exists; any other value is the id returned by
     * createCustomAudioTrack and is used both in the join options and in every pushed frame.
     */
    private int customAudioTrackId = -1;
    /**
     * Last value given to muteLocalAudio; the sink checks it per frame, so muting stops pushing
     * even before the audio source has stopped.
     */
    private boolean audioEnabled = true;
    ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();

    /**
     * Builds fresh options on every join; only with external audio enabled and a live track does
     * it switch publishing from the microphone to the custom track, otherwise the SDK defaults
     * stand.
     */
    private ChannelMediaOptions buildChannelMediaOptions() {
        ChannelMediaOptions options = new ChannelMediaOptions();
        if (isExternalAudioEnabled() && customAudioTrackId != -1) {
            options.publishMicrophoneTrack = false;
            options.publishCustomAudioTrack = true;
            options.publishCustomAudioTrackId = customAudioTrackId;
        }
        return options;
    }

    /**
     * Safe to call repeatedly: the id is reset to -1 even when there is no engine, so the next
     * createCustomAudioTrack makes a new track, and the stats are logged as final and cleared.
     */
    private void destroyCustomAudioTrack() {
        RtcEngine engine = rtcEngine;
        if (engine != null && customAudioTrackId != -1) {
            int ret = engine.destroyCustomAudioTrack(customAudioTrackId);
            CameraLog.logWarn("agora custom audio track destroyed: " + ret);
        }
        customAudioTrackId = -1;
        resetPushStats();
    }

    /**
     * Returns true when nothing needs doing (external audio off, or a track already exists) and
     * false only when there is no engine or the SDK answers -1.
     */
    private boolean createCustomAudioTrack() {
        if (!isExternalAudioEnabled()) {
            return true;
        }
        if (rtcEngine == null) {
            return false;
        }
        if (customAudioTrackId != -1) {
            return true;
        }
        AudioTrackConfig trackConfig = new AudioTrackConfig();
        // Pushed audio is sent to the channel but not played on the local device.
        trackConfig.enableLocalPlayback = false;
        int trackId = rtcEngine.createCustomAudioTrack(
                Constants.AudioTrackType.AUDIO_TRACK_MIXABLE, trackConfig);
        if (trackId == -1) {
            CameraLog.logDebug("agora create custom audio track failure");
            return false;
        }
        customAudioTrackId = trackId;
        CameraLog.logWarn("agora custom audio track created: " + trackId);
        return true;
    }

    /**
     * Only in camera-engine mode does the SDK take video as pushed raw frames rather than
     * textures; this is re-applied at engine creation, in init, before each join and when local
     * video is unmuted.
     */
    private void applyExternalVideoSource() {
        if (rtcEngine == null || !usesCameraEngine()) {
            return;
        }
        rtcEngine.setExternalVideoSource(true, false,
                Constants.ExternalVideoSourceType.VIDEO_FRAME);
    }

    /**
     * Handed to VideoFrameObserver as a method reference rather than as the current value, so each
     * call returns whatever setFaceRender last stored.
     */
    private IFaceRender getFaceRender() {
        return faceRender;
    }

    private IFaceRender faceRender;

    private VideoFrameObserver videoFrameObserver;

    public RTCEngineAgora(Context context) {
        super(context);
    }

    /**
     * Synchronized so concurrent first calls build a single engine. Any exception during setup is
     * printed and swallowed: if create threw, rtcEngine stays null and the next call retries; if a
     * later step threw, a partly configured engine is kept.
     */
    private synchronized RtcEngineEx getOrCreateEngine() {
        if (rtcEngine == null) {
            try {
                boolean useCameraEngine = usesCameraEngine();
                boolean enableWebSdkInteroperability =
                        options != null && options.isEnableWebInteroperability();
                CameraLog.logWarn("init agora sdk, use camera engine: " + useCameraEngine);
                RtcEngineConfig config = new RtcEngineConfig();
                config.mContext = context;
                config.mAppId = channelId;
                config.mEventHandler = eventHandler2;
                // Falls back to the communication profile when init has not supplied options yet.
                config.mChannelProfile = options != null
                        ? options.getChannelProfile() : Constants.CHANNEL_PROFILE_COMMUNICATION;
                RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
                // getLogPath returns null before init, so an engine built that early has no log
                // file path.
                logConfig.filePath = getLogPath();
                // Each SDK log file is capped at 5000 KB.
                logConfig.fileSizeInKB = 5000;
                logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_INFO);
                config.mLogConfig = logConfig;
                rtcEngine = (RtcEngineEx) RtcEngine.create(config);
                rtcEngine.enableHighPerfWifiMode(true);
                rtcEngine.stopLastmileProbeTest();
                rtcEngine.enableVideo();
                // Volume reports come at the base class interval, smoothed with a factor of 3, and
                // true adds local voice activity detection.
                rtcEngine.enableAudioVolumeIndication(
                        getSoundCaptureInterval(), 3, true);
                // The client role only matters in live broadcasting; without options the user
                // becomes a broadcaster.
                if (config.mChannelProfile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
                    rtcEngine.setClientRole(options != null ? options.getRole() : Constants.CLIENT_ROLE_BROADCASTER);
                }

                // The SDK camera captures at 640x480 and 15 fps; with followEncodeDimensionRatio
                // off, capture keeps this size instead of following the encoder's aspect ratio.
                CameraCapturerConfiguration cameraConfig = new CameraCapturerConfiguration(
                        new CameraCapturerConfiguration.CaptureFormat(640, 480, 15));
                cameraConfig.followEncodeDimensionRatio = false;
                rtcEngine.setCameraCapturerConfiguration(cameraConfig);

                if (enableWebSdkInteroperability) {
                    rtcEngine.enableWebSdkInteroperability(true);
                }

                // Exactly one video path is set up: the SDK camera with an observer that reaches
                // the face render, or external frames fed through onFrame.
                if (!useCameraEngine) {
                    videoFrameObserver = new VideoFrameObserver(this::getFaceRender);
                    rtcEngine.registerVideoFrameObserver(videoFrameObserver);
                } else {
                    applyExternalVideoSource();
                }
                // The result is ignored here; init calls createCustomAudioTrack again and uses its
                // result for the init outcome.
                createCustomAudioTrack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtcEngine;
    }

    /**
     * With an engine, the callback is stored for the event handler to answer once the leave
     * completes; without one, -1 is reported at once.
     */
    private void leaveChannelInternal(RtcCallback callback) {
        long startAt = System.currentTimeMillis();
        LogEx.d("before leaveChannel");
        if (rtcEngine != null) {
            roomCallback = callback;
            rtcEngine.leaveChannel();
            // Preview is stopped only when the SDK camera was in use, the same condition under
            // which startLocalPreview starts it.
            if (options != null && !options.useRendaVelCameraEngine()) {
                rtcEngine.stopPreview();
            }
        } else {
            onLeaveResult(-1L, callback);
        }
        LogEx.d("leaveChannel cost: " + (System.currentTimeMillis() - startAt));
    }

    /**
     * Created with the instance and passed into the engine config, so SDK events reach this
     * object.
     */
    private AgoraEventHandler eventHandler2 = new AgoraEventHandler(this);

    /**
     * Keyed by boxed Long user id; set to null by releasePlayers and rebuilt by createPlayer.
     */
    private HashMap remotePlayers = new HashMap<>();

    private HashMap playEffectCallbacks = new HashMap();

    private HashMap audioMixingCallbacks = new HashMap();

    private HashMap pendingCallbacks = new HashMap();

    /**
     * Counts frames dropped in onFrame for lack of an engine; only used to throttle the log, and
     * reset in destroyEngine.
     */
    private int dropFrameCount;

    /**
     * Written by setVideoRotation and read per frame in onFrame, possibly on another thread.
     */
    private volatile int videoRotation;

    /**
     * Maps the int uid used by the SDK to the long user id used by callers; keys are Integer, so
     * lookups must pass an int.
     */
    private HashMap remoteUidMap = new HashMap();

    private static void logRtc(String msg) {
        TKLog.logMessage("rtc", String.valueOf(msg));
    }

    /**
     * False whenever options are null, so before init the SDK camera path is assumed.
     */
    private boolean usesCameraEngine() {
        return options != null && options.useRendaVelCameraEngine();
    }

    /*------------------------record------------------------*/
    @Override
    public void stopRecord(RtcCallback callback) {
        // Uses getOrCreateEngine, so stopping a recording can build the engine; a missing engine
        // is reported with -3.
        super.stopRecord(callback);
        if (getOrCreateEngine() != null) {
            int result = getOrCreateEngine().stopAudioRecording();
            if (result == 0) {
                if (callback != null) {
                    // The success result carries getRecordPath(false), which the base class
                    // supplies.
                    Param param = createParam(getRecordPath(false), true);
                    callback.onSuccess(param);
                }
            } else {
                if (callback != null) {
                    callback.onError("classroom", "stop recording failure", result);
                }
            }
        } else {
            if (callback != null) {
                callback.onError("classroom", "engine invalid", -3);
            }
        }
    }

    @Override
    public int toggleCameraFacing() {
        if (getOrCreateEngine() != null) {
            // The SDK switch result is returned as is; without an engine the base class decides.
            return getOrCreateEngine().switchCamera();
        }
        return super.toggleCameraFacing();
    }

    @Override
    public String getSdkVersion() {
        return RtcEngine.getSdkVersion();
    }

    @Override
    public int muteRemoteVideo(long uid, boolean enabled) {
        if (getOrCreateEngine() != null) {
            // The caller's enabled flag is the opposite of the SDK's mute flag, and the uid is
            // narrowed to int.
            return getOrCreateEngine().muteRemoteVideoStream((int) uid, !enabled);
        }
        return -1;
    }

    @Override
    public void setLocalPreview(View renderer) {
        // FISORenderView renderers are skipped here; any other View must be a SurfaceView or the
        // cast throws ClassCastException.
        if (!(renderer instanceof FISORenderView)){
            startLocalPreview((SurfaceView) renderer);
        }
    }

    @Override
    public void startRecord(RtcCallback callback, long roomId) {
        super.startRecord(callback, roomId);
        // Without an engine the callback gets -3 and no recording is started.
        if (getOrCreateEngine() == null) {
            reportClassroomError(callback, "engine invalid", -3);
            return;
        }
        int result = getOrCreateEngine().startAudioRecording(getRecordPath(true), 2);
        if (result == 0) {
            reportSuccess(callback);
        } else {
            reportClassroomError(callback, "engine invalid", result);
        }
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, int cycle, boolean publish) {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        filePath = RTCHelper.resolveAssetPath(context, filePath);
        // filePath path to file you want to play
        // loopback whether play the music in local or send audio data to remote
        // cycle play times
        // startPos start position of current play
        return rtcEngine.startAudioMixing(filePath, !publish, cycle, 0);
    }

    @Override
    public int setAudioMixingPlayoutVolume(int volume) {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return getOrCreateEngine().adjustAudioMixingPlayoutVolume(volume);
    }

    @Override
    public RTCPlayer createPlayer(long userId) {
        // Rebuilds the map after releasePlayers has set it to null.
        if (remotePlayers == null) {
            remotePlayers = new HashMap();
        }
        AgoraRtcPlayer player = (AgoraRtcPlayer) remotePlayers.get(userId);
        // A cached player is reused until it reports released; new players get rtcEngine as it
        // stands, without going through getOrCreateEngine.
        if (player == null || player.isReleased()) {
            player = new AgoraRtcPlayer(context, rtcEngine);
            remotePlayers.put(userId, player);
        }
        return player;
    }

    @Override
    public void setRemoteSurface(SurfaceView renderer, long userId) {
        RtcEngine engine = getOrCreateEngine();
        if (engine == null) {
            return;
        }
        // The cast keeps only the low 32 bits, e.g. user id 4294967297 becomes uid 1, and
        // getUserIdByUid maps it back.
        remoteUidMap.put((int) userId, userId);

        VideoCanvas canvas = new VideoCanvas(renderer, 1, (int) userId);
        engine.setupRemoteVideo(canvas);
        engine.setRemoteRenderMode(
                (int) userId,
                1);
    }

    @Override
    public void onEngineStart() {
        // Marked started before the base class runs, so a muteLocalAudio(true) arriving meanwhile
        // already sees the engine as started.
        started = true;
        super.onEngineStart();
        // The push is only started if audio was not muted before the engine started; otherwise
        // muteLocalAudio(true) starts it later.
        if (isExternalAudioEnabled() && audioEnabled) {
            startExternalAudioPush();
        }
    }

    @Override
    public void init(RtcEngineOptions rtcEngineOptions, InitSdkFinishCallback callback) {
        // Options are stored first because getOrCreateEngine, the log path and the video source
        // choice all read them; rtcEngineOptions must be non-null, since getUserId is called on it
        // at once.
        this.options = rtcEngineOptions;
        // Registers the local user so uid lookups for it succeed.
        remoteUidMap.put((int) this.options.getUserId(), this.options.getUserId());
        CameraLog.logWarn("agora rtcEngineOptions valid: " + true);
        // Init succeeds only with an engine and, when external audio is on, a custom track.
        boolean initSucc =
                getOrCreateEngine() != null && createCustomAudioTrack();
        applyExternalVideoSource();
        if (callback != null) {
            callback.onFinish(initSucc);
        }
    }

    @Override
    public SurfaceView createSurfaceView() {
        return new SurfaceView(context);
    }

    @Override
    public int muteLocalAudio(boolean enabled) {
        // The flag is set before anything else so the sink drops frames immediately on mute.
        audioEnabled = enabled;
        if (!enabled) {
            stopExternalAudio();
        }
        if (getOrCreateEngine() != null) {
            int ret = getOrCreateEngine().muteLocalAudioStream(!enabled);
            // On unmute the push restarts only after onEngineStart has run; before that,
            // onEngineStart starts it.
            if (enabled && started && isExternalAudioEnabled()) {
                startExternalAudioPush();
            }
            return ret;
        }
        return -1;
    }

    @Override
    public boolean setVideoProfile(VideoProfile videoProfile) {
        RtcEngine engine = getOrCreateEngine();
        if (engine != null) {
            VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(
                    videoProfile.getWidth(), videoProfile.getHeight());
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
            // The encoder output is held in landscape regardless of device orientation, and
            // mirroring follows the profile.
            configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
            configuration.bitrate = 0;
            configuration.frameRate = videoProfile.getFrameRate();
            configuration.dimensions = dimensions;
            configuration.mirrorMode = videoProfile.getMirror()
                    ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED
                    : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED;
            // True only when the SDK accepts the configuration with 0; no engine or any other code
            // gives false.
            if (engine.setVideoEncoderConfiguration(configuration) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RTCEngineDesc getEngineDesc() {
        // Built once and cached; later calls return the same description.
        if (engineDesc == null) {
            engineDesc = new RTCEngineDesc("agora", getSdkVersion(), true);
        }
        return engineDesc;
    }

    @Override
    public void setRemoteView(View renderer, long userId) {
        // The view is cast to SurfaceView unconditionally, so other View types throw
        // ClassCastException.
        setRemoteSurface((SurfaceView) renderer, userId);
    }

    @Override
    public void startLocalPreview(SurfaceView renderer) {
        RtcEngine engine = getOrCreateEngine();
        // Local preview exists only on the SDK camera path; in camera-engine mode or before init
        // nothing happens.
        if (engine == null
                || options == null
                || options.useRendaVelCameraEngine()) {
            return;
        }
        int sourceType = options.useRendaVelCameraEngine() ? 4 : 0;
        // The local canvas uses the caller's user id narrowed to int.
        VideoCanvas localV = new VideoCanvas(renderer, 1, (int) options.getUserId());
        localV.sourceType = sourceType;
        localV.mirrorMode = 0;
        engine.setupLocalVideo(localV);
        engine.startPreview();
    }

    @Override
    public void applyAudioProfile() {
        RtcEngine engine = getOrCreateEngine();
        if (engine != null) {
            // Uses the SDK default audio profile with the game-streaming scenario.
            engine.setAudioProfile(
                    Constants.AudioProfile.getValue(
                            Constants.AudioProfile.DEFAULT),
                    Constants.AudioScenario.getValue(
                            Constants.AudioScenario.GAME_STREAMING));
        }
    }

    @Override
    public int muteRemoteAudio(long uid, boolean enabled) {
        if (getOrCreateEngine() != null) {
            return getOrCreateEngine().muteRemoteAudioStream((int) uid, !enabled);
        }
        return -1;
    }

    @Override
    public void onPermissionResult(String[] permissions, int[] grantResults) {

    }

    @Override
    public void setFaceRender(IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    @Override
    public int setAudioMixingPublishVolume(int volume) {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return getOrCreateEngine().adjustAudioMixingPublishVolume(volume);
    }

    @Override
    public int setAudioMixingVolume(int volume) {
        if (getOrCreateEngine() != null) {
            return getOrCreateEngine().adjustAudioMixingVolume(volume);
        }
        return -1;
    }

    @Override
    public View createRenderView(boolean fisoRenderer, boolean secondCam) {
        if (fisoRenderer) {
            return FISORenderViewManager.create(context, secondCam).getView();
        } else {
            return createSurfaceView();
        }
    }

    @Override
    public void setVideoRotation(int rotation) {
        videoRotation = rotation;
    }

    @Override
    public int setRecordingVolume(int volume) {
        if (getOrCreateEngine() != null) {
            // Clamped to the SDK range 0 to 400, where 100 is the original level, e.g. 500 becomes
            // 400 and -5 becomes 0.
            if (volume < 0) {
                volume = 0;
            }
            if (volume > 400) {
                volume = 400;
            }
            return getOrCreateEngine().adjustRecordingSignalVolume(volume);
        }
        return -1;
    }

    @Override
    public String getLogPath() {
        if (options == null) {
            return null;
        }

        // The directory is derived from the room id and user id held in options.
        return LogPathManager.INSTANCE.buildLogDirectory(
                2, options.getRoomId(), options.getUserId());
    }

    @Override
    public int pauseAudioMixing() {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return rtcEngine.pauseAudioMixing();
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        // Reads rtcEngine directly, so this never creates an engine; negative positions are
        // rejected with -1, and 0 is returned whenever the guard passes.
        if (rtcEngine == null || pos < 0) {
            return -1;
        }
        rtcEngine.setAudioMixingPosition(pos);
        return 0;
    }

    @Override
    public void stopEffect(int soundId, RtcCallback callback) {
        // Without an engine this returns without calling the callback at all.
        if (rtcEngine == null) {
            return;
        }
        int result = rtcEngine.getAudioEffectManager().stopEffect(soundId);
        if (result == 0) {
            if (callback != null) {
                Param param = new Param();
                callback.onSuccess(param);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, stop effect ", soundId));
        } else {
            if (callback != null) {
                callback.onError("classroom", "stop effect failure", result);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, stop effect failure", soundId));
        }
    }

    /**
     * Each player is released before the map is dropped; createPlayer recreates the map on demand.
     */
    public void releasePlayers() {
        if (remotePlayers != null) {
            Set<Map.Entry> entrySet = remotePlayers.entrySet();
            for (Map.Entry entry : entrySet) {
                AgoraRtcPlayer player = (AgoraRtcPlayer) entry.getValue();
                if (player != null) {
                    player.release();
                }
            }
            remotePlayers.clear();
            remotePlayers = null;
        }
    }

    @Override
    public int resumeAudioMixing() {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return rtcEngine.resumeAudioMixing();
    }

    @Override
    public void destroyEngine() {
        // Cleared first so a late muteLocalAudio cannot restart the push during teardown.
        started = false;
        super.destroyEngine();
        // Players are released while the engine still exists, since each was built around it.
        releasePlayers();
        // The custom track must be destroyed before the SDK engine goes away; the second call
        // inside releaseEngine finds the id already -1 and only resets again.
        destroyCustomAudioTrack();
        releaseEngine();
        if (videoFrameObserver != null) {
            videoFrameObserver.release();
            videoFrameObserver = null;
        }
        if (rtcEngine != null) {
            rtcEngine.registerAudioFrameObserver(null);
            // Clearing the field makes the next getOrCreateEngine build a brand-new engine.
            rtcEngine = null;
        }
        roomCallback = null;
        if (playEffectCallbacks != null) {
            playEffectCallbacks.clear();
        }
        if (audioMixingCallbacks != null) {
            audioMixingCallbacks.clear();
        }
        if (faceRender != null) {
            faceRender.stop();
            faceRender = null;
        }
        // Frees the dispatcher's cached frame buffer and resets the drop counter so a new session
        // starts clean.
        VideoFrameDispatcher.INSTANCE.releaseCachedBuffer();
        dropFrameCount = 0;
        remoteUidMap.clear();
        CameraLog.logWarn("agora rtcEngine released");
    }

    /**
     * Stops the external audio and track, then destroys the SDK's engine through the static
     * RtcEngine.destroy; rtcEngine stays set, and destroyEngine clears it afterwards.
     */
    public void releaseEngine() {
        started = false;
        stopExternalAudio();
        destroyCustomAudioTrack();
        RtcEngine.destroy();
    }

    @Override
    public int setPlaybackVolume(int volume) {
        if (getOrCreateEngine() != null) {
            // Same 0 to 400 clamp as the recording volume, e.g. 450 becomes 400.
            if (volume < 0) {
                volume = 0;
            }
            if (volume > 400) {
                volume = 400;
            }
            return getOrCreateEngine().adjustPlaybackSignalVolume(volume);
        }
        return -1;
    }

    @Override
    public int setEffectsVolume(int volume) {
        // Reads rtcEngine directly, so effects volume cannot be set before the engine exists; -1
        // covers both a missing engine and a missing effect manager.
        if (rtcEngine != null) {
            if (rtcEngine.getAudioEffectManager() == null) {
                return -1;
            }
            return rtcEngine.getAudioEffectManager().setEffectsVolume(volume);
        }
        return -1;
    }

    @Override
    protected void onAudioFocusGained() {
        if (getOrCreateEngine() != null) {
            // Regaining audio focus routes the default output back to the speakerphone.
            getOrCreateEngine().setDefaultAudioRoutetoSpeakerphone(true);
        }
    }

    @Override
    public void playEffectInternal(int soundId, String filePath, boolean loop, boolean publish,
                                   RtcCallback callback) {
        // A missing engine or effect manager fails at once with -1 and logs id -1, since no sound
        // was started.
        if (getOrCreateEngine() == null || getOrCreateEngine().getAudioEffectManager() == null) {
            if (callback != null) {
                callback.onError("classroom", "engine invalid", -1);
            }
            logRtc("id: -1, start  play failure: " + filePath);
            return;
        }

        filePath = RTCHelper.resolveAssetPath(context, filePath);
        // The SDK treats -1 as endless looping and 0 as a single play.
        final int cycle = loop ? -1 : 0;

        // Plays at normal pitch, centered pan and full gain from position 0, sending to the
        // channel only when publish is true.
        int result = rtcEngine.getAudioEffectManager().playEffect(soundId, filePath, cycle, 1.0, 0.0, 100.0, publish, 0);
        if (result == 0) {
            if (callback != null) {
                // The callback is kept under the sound id as a string until onEffectFinished looks
                // it up; on failure it gets the error immediately and is not stored.
                getEffectCallbacks().put(String.valueOf(soundId), callback);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, start  play: %s", soundId, filePath));
        } else {
            if (callback != null) {
                callback.onError("classroom", "play effect failure", result);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, start  play failure: %s", soundId, filePath));
        }
    }

    @Override
    public long getAudioMixingPosition() {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return rtcEngine.getAudioMixingCurrentPosition();
    }

    /**
     * Uid 0 stands for the local user; any other uid must have been registered in init or
     * setRemoteSurface, otherwise the map returns null and unboxing it throws
     * NullPointerException.
     */
    long getUserIdByUid(int uid) {
        if (uid == 0) {
            return options.getUserId();
        }
        return (Long) remoteUidMap.get(uid);
    }

    @Override
    public void onFrame(byte[] data, int width, int height, PixelFormat pixelFormat) {
        // Frames arriving before init are dropped without counting.
        if (options == null) {
            return;
        }
        RtcEngineEx engine = rtcEngine;
        if (engine == null) {
            dropFrameCount++;
            // Logs on drops 1, 31, 61 and so on, one line per 30 dropped frames.
            if (dropFrameCount % 30 == 1) {
                CameraLog.logVerbose(
                        "agora onDataReceived: engine invalid, drop external frame count="
                                + dropFrameCount);
            }
            return;
        }
        // In computer mode the rotation is forced to 0; otherwise the last value given to
        // setVideoRotation is used.
        VideoFrameDispatcher.INSTANCE.dispatchFrame(engine, data, width, height,
                options.isComputerMode() ? 0 : videoRotation, pixelFormat);
    }

    /*------------------------join------------------------*/
    @Override
    public Runnable createJoinTask(final JoinRoomOptions joinOptions, final RtcCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                long startAt = System.currentTimeMillis();
                int ret = -1;
                // Builds the engine if needed, so a join can be the first call that creates it.
                RtcEngine engine = getEngineInstance(RTCEngineAgora.this);
                if (engine != null) {
                    // Stored before joining, as the leave stores its callback: the event handler may
                    // answer the join before joinChannel has returned.
                    roomCallback = callback;
                    // Re-applied before each join so the camera-engine path is active even if the
                    // engine was just created.
                    enableExternalVideoSource(RTCEngineAgora.this);
                    // Three outcomes: external audio off joins with the plain call; external audio
                    // on with a ready track joins with options that publish the custom track;
                    // external audio on without a track skips the join, leaving ret at -1 for the
                    // failure report.
                    if (!isExternalAudioEnabled() || !ensureAudioTrackReady(RTCEngineAgora.this)) {
                        if (!isExternalAudioEnabled()) {
                            ret = engine.joinChannel(
                                    joinOptions.getRoomKey(),
                                    Long.toString(joinOptions.getRoomId()),
                                    "",
                                    (int) joinOptions.getUserId());
                        }
                    } else {
                        ret = engine.joinChannel(
                                joinOptions.getRoomKey(),
                                Long.toString(joinOptions.getRoomId()),
                                (int) joinOptions.getUserId(),
                                getChannelMediaOptions(RTCEngineAgora.this));
                    }
                    // On success the event handler answers the stored callback. Failures are
                    // reported right away.
                    if (ret != 0) {
                        // Cleared so the event handler cannot answer a callback that has already
                        // been given the failure.
                        roomCallback = null;
                        onJoinResult(ret, callback);
                    }
                } else {
                    onJoinResult(-1L, callback);
                    reportError(true, -1, "agora engine invalid");
                }
                LogEx.d("joinChannel cost: " +
                        (System.currentTimeMillis() - startAt));
            }
        };
    }

    /**
     * These static accessors are what the anonymous join Runnable and audio sink use to read and
     * update engine state through an explicit instance.
     */
    private static RtcEngineEx getRtcEngine(RTCEngineAgora agora) {
        return agora.rtcEngine;
    }

    private static int getCustomAudioTrackId(RTCEngineAgora agora) {
        return agora.customAudioTrackId;
    }

    private static void updatePushCost(RTCEngineAgora agora, long costMs) {
        agora.recordPushCost(costMs);
    }

    private static int getPushFailCount(RTCEngineAgora agora) {
        return agora.pushFailCount;
    }

    private static void setPushFailCount(RTCEngineAgora agora, int value) {
        agora.pushFailCount = value;
    }

    private static boolean isAudioEnabled(RTCEngineAgora agora) {
        return agora.audioEnabled;
    }

    private static ChannelMediaOptions getChannelMediaOptions(RTCEngineAgora agora) {
        return agora.buildChannelMediaOptions();
    }

    private static boolean ensureAudioTrackReady(RTCEngineAgora agora) {
        return agora.createCustomAudioTrack();
    }

    private static RtcEngineEx getEngineInstance(RTCEngineAgora agora) {
        return agora.getOrCreateEngine();
    }

    private static void enableExternalVideoSource(RTCEngineAgora agora) {
        agora.applyExternalVideoSource();
    }

    @Override
    public Runnable createLeaveTask(long channelId, RtcCallback callback) {
        CameraLog.logWarn("reset consumer = null");
        // Started is cleared and external audio stopped when the task is created, before the
        // Runnable runs; the leave itself happens only when the task executes.
        started = false;
        stopExternalAudio();
        return () -> leaveChannelInternal(callback);
    }

    @Override
    public long getAudioMixingDuration() {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return rtcEngine.getAudioMixingDuration();
    }

    @Override
    public int stopAudioMixing() {
        if (getOrCreateEngine() == null) {
            return -1;
        }
        return rtcEngine.stopAudioMixing();
    }

    void onEffectFinished(int soundId) {
        logRtc(String.format(Locale.getDefault(), "id: %d, finish play: ", soundId));
        // The id is turned into the same string key under which playEffectInternal stored the
        // callback.
        playEffectAsync(String.valueOf(soundId), true);
    }

    @Override
    public int stopAllEffects() {
        if (getOrCreateEngine() == null) {
            // -3 means no engine; -1 means no effect manager.
            return -3;
        }
        if (rtcEngine.getAudioEffectManager() == null) {
            return -1;
        }
        return rtcEngine.getAudioEffectManager().stopAllEffects();
    }

    @Override
    public void setSpeakerphone(boolean speakerOn) {
        if (getOrCreateEngine() != null) {
            getOrCreateEngine().setDefaultAudioRoutetoSpeakerphone(speakerOn);
        }
    }

    @Override
    public void playEffect(int soundId, String filePath, boolean loop, RtcCallback callback) {
        playEffectInternal(soundId, filePath, loop, false, callback);
    }

    /**
     * Starts nothing unless external audio is on, audio is unmuted, the engine exists and a custom
     * track is ready.
     */
    private boolean startExternalAudioPush() {
        if (!isExternalAudioEnabled()
                || !audioEnabled
                || rtcEngine == null
                || customAudioTrackId == -1) {
            return false;
        }
        // Stats are reset only for a fresh start, so a repeated call while the source runs keeps
        // accumulating.
        if (!isExternalAudioRunning()) {
            resetPushStats();
        }
        boolean started = startExternalAudio(new AudioSourceSink() {
            @Override
            public void onFrame(AudioSourceFrame frame) {
                RtcEngine engine = getRtcEngine(RTCEngineAgora.this);
                // Rechecked on every frame because mute, leave or destroy can happen while frames
                // are still arriving.
                if (engine == null
                        || !isAudioEnabled(RTCEngineAgora.this)
                        || getCustomAudioTrackId(RTCEngineAgora.this)
                        == -1) {
                    return;
                }
                long startAt = SystemClock.elapsedRealtime();
                // Frames are stamped with the engine's monotonic clock, not the frame's own time,
                // and treated as 16-bit samples on the custom track.
                int ret = engine.pushExternalAudioFrame(frame.getData(),
                        engine.getCurrentMonotonicTimeInMs(),
                        frame.getSampleRate(),
                        frame.getChannels(),
                        Constants.BytesPerSample.TWO_BYTES_PER_SAMPLE,
                        getCustomAudioTrackId(RTCEngineAgora.this));
                updatePushCost(RTCEngineAgora.this, SystemClock.elapsedRealtime() - startAt);
                if (ret != 0) {
                    int currentFailCount = getPushFailCount(RTCEngineAgora.this) + 1;
                    setPushFailCount(RTCEngineAgora.this, currentFailCount);
                    // Logs failures 1, 51, 101 and so on, one line per 50 failures.
                    if (currentFailCount % 50 == 1) {
                        CameraLog.logVerbose(
                                "agora push external audio frame failure: " + ret);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Source errors are reported to the base class with code 2000 and the source's
                // message.
                reportError(true,
                        2000,
                        msg);
            }
        });
        if (!started) {
            CameraLog.logDebug("agora external audio source start failure");
        }
        return started;
    }

    private void resetPushStats() {
        // Logs the totals as final before zeroing; logPushStats skips when both counters are 0, so
        // back-to-back resets log only once.
        logPushStats("final");
        pushFailCount = 0;
        pushedFrameCount = 0;
        maxPushCostMs = 0;
    }

    private void logPushStats(String stage) {
        if (pushedFrameCount == 0 && pushFailCount == 0) {
            return;
        }
        CameraLog.logWarn("agora_external_audio_push_stats: stage=" + stage
                + ", frames=" + pushedFrameCount
                + ", pushFail=" + pushFailCount
                + ", maxPushCostMs=" + maxPushCostMs);
    }

    /**
     * Called for every push attempt; tracks the slowest push and logs a window summary every 500
     * attempts, e.g. at 500 and 1000.
     */
    private void recordPushCost(long costMs) {
        pushedFrameCount++;
        if (costMs > maxPushCostMs) {
            maxPushCostMs = costMs;
        }
        if (pushedFrameCount % 500 == 0) {
            logPushStats("window");
        }
    }

    @Override
    public int muteLocalVideo(boolean enabled) {
        // Only enabling video may create the engine; muting uses the current field, so muting
        // before any engine exists returns -1 without building one.
        RtcEngine engine = enabled ? getOrCreateEngine() : rtcEngine;
        if (engine != null) {
            if (enabled) {
                applyExternalVideoSource();
            }
            return engine.muteLocalVideoStream(!enabled);
        }
        return -1;
    }
}
