/*
 * Adapts the Agora RTC SDK to the classroom engine base class. It keeps a lazily built RtcEngine,
 * per-room RtcChannel objects keyed by the room id string, and cached players keyed by user id.
 * Join and leave work is returned as Runnables, and their callbacks are stored until event
 * handlers call the package-private post methods, which resolve them through ThreadHelper. The
 * class is also an IVideoSource: when the audio option is on it registers itself, and onVideoFrame
 * pushes byte-array frames to the consumer the SDK handed over. startPreview tears everything
 * down, so the next getOrCreateEngine call builds a fresh engine from the current options.
 */
package cn.obvalia.talk.module.classroom.rtc.agora;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderView;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderViewManager;
import cn.obvalia.talk.module.classroom.faceunity.AgoraVideoSource;
import cn.obvalia.talk.module.classroom.rtc.BaseRTCEngine;
import cn.obvalia.talk.module.classroom.rtc.InitSdkFinishCallback;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineDesc;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RTCPlayer;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.classroom.rtc.player.AgoraRtcPlayer;
import cn.obvalia.talk.module.classroom.rtc.utils.ThreadHelper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import io.agora.mediaplayer.AgoraMediaPlayerKit;
import io.agora.mediaplayer.Constants;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RTCEngineAgora extends BaseRTCEngine implements IVideoSource {
    /**
     * Built on demand by getOrCreateEngine and nulled in startPreview; several methods read the
     * field directly and so do nothing or return -1 until it exists.
     */
    private RtcEngine engine;
    /**
     * Channels from createJoinTask, keyed by channelId(), which is the room id in decimal, so
     * lookups by String.valueOf(roomId) find them.
     */
    private HashMap<String, RtcChannel> channels = new HashMap<>();

    /**
     * Players per remote user id; releasePlayers sets the map to null and getPlayer recreates it.
     */
    private HashMap<Long, AgoraRtcPlayer> players = new HashMap<>();
    /**
     * Callback for the engine-level join in createJoinRoomTask, answered once by finishJoinOk or
     * finishJoinWithCode.
     */
    private RtcCallback joinCallback;
    /**
     * volatile so a consumer set or cleared on one thread is seen by whichever thread calls
     * onVideoFrame.
     */
    private volatile IVideoFrameConsumer frameConsumer;

    /**
     * Pending channel-join callbacks keyed by room id string, each removed when its channel's join
     * is confirmed.
     */
    private HashMap<String, RtcCallback> joinCallbacks = new HashMap<>();
    /**
     * Pending leave callbacks keyed by room id string, removed in destroyChannel.
     */
    private HashMap<String, RtcCallback> leaveCallbacks = new HashMap<>();

    // Set while the SDK has stopped pulling frames from this video source
    private boolean stopped = false;

    public RTCEngineAgora(Context context) {
        super(context);
    }

    /**
     * Returns a Runnable that creates and joins an RtcChannel for the room; on success the
     * callback waits in joinCallbacks for postFinishJoinChannel, on any failure it is answered at
     * once with the SDK result or -1.
     */
    @Override
    public Runnable createJoinTask(JoinRoomOptions joinOptions, RtcCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                if (getOrCreateEngine() == null) {
                    notifyJoinFailed(2, -1, callback);
                    getEventHandlerInternal().onEngineError(true, -1, "agora engine invalid");
                    return;
                }

                // The channel is named by the room id, which is also its key in channels and
                // joinCallbacks.
                RtcChannel channel = getOrCreateEngine().createRtcChannel(Long.toString(joinOptions.getRoomId()));
                if (channel == null) {
                    notifyJoinFailed(2, -1, callback);
                    getEventHandlerInternal().onEngineError(true, -1, "agora engine invalid");
                    return;
                }

                channels.put(channel.channelId(), channel);
                // Engine creation already registers an observer when loopback is on; this
                // registers a new one on every channel join as well.
                if (options != null && options.isEnableLoopback()) {
                    getOrCreateEngine().registerAudioFrameObserver(new AgoraAudioFrameObserver(RTCEngineAgora.this));
                }
                // Every channel starts as audience; kickPeer later switches it to broadcaster and
                // publishes.
                channel.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
                ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                channelMediaOptions.autoSubscribeAudio = joinOptions.isAutoSubscribe();
                channelMediaOptions.autoSubscribeVideo = joinOptions.isAutoSubscribe();

                // The user id is cast to int, so ids above Integer.MAX_VALUE wrap.
                // The handler is attached before joinChannel, whatever the result.
                channel.setRtcChannelEventHandler(new AgoraChannelEventHandler(RTCEngineAgora.this));
                // By the SDK's channel joinChannel signature, getChannelName fills the token
                // argument and the empty string the optional info.
                int result = channel.joinChannel(joinOptions.getChannelName(), "", (int) joinOptions.getUserId(), channelMediaOptions);
                // A rejected join is removed and destroyed at once, so channels only holds
                // channels whose join call was accepted.
                if (result != 0) {
                    channels.remove(channel.channelId());
                    channel.destroy();
                    notifyJoinFailed(2, result, callback);
                } else {
                    if (joinCallbacks == null) {
                        joinCallbacks = new HashMap<>();
                    }
                    // Example: room 1234 is stored under "1234", the same string channelId
                    // returns, so finishJoinChannel("1234") finds this callback.
                    joinCallbacks.put(String.valueOf(joinOptions.getRoomId()), callback);
                }
            }
        };
    }

    /**
     * synchronized so concurrent callers get one engine. Each option falls back to false, or -1
     * for the camera index, when initSdk has not set options. If RtcEngine.create throws, engine
     * stays null and the next call tries again; if a later setup step throws, the engine is kept
     * only partly configured.
     */
    private synchronized RtcEngine getOrCreateEngine() {
        if (engine == null) {
            try {
                boolean enableAudio = options != null && options.isEnableAudio();
                boolean enableBeauty = options != null && options.isEnableBeauty();

                boolean enableLoopback = options != null && options.isEnableLoopback();
                int cameraIndex = options == null ? -1 : options.getCameraIndex();

                CameraLog.d("init agora sdk, use camera engine: " + enableAudio);
                engine = RtcEngine.create(context, appId, new AgoraEventHandler(this));
                engine.enableHighPerfWifiMode(true);
                engine.disableLastmileTest();
                engine.enableVideo();
                engine.setParameters("{\"che.audio.profileLowCPUDevice\": 1}");
                engine.setParameters("{\"che.audio.hard.limiter.mixing\": false}");

                // The base class's getSampleRate value is passed as the reporting interval, with
                // smoothing 3 and voice detection on.
                engine.enableAudioVolumeIndication(getSampleRate(), 3, true);
                if (cameraIndex > -1) {
                    // The default -1 skips this, leaving the SDK's own channel profile.
                    engine.setChannelProfile(cameraIndex);
                }
                if (enableBeauty) {
                    engine.enableWebSdkInteroperability(true);
                }

                if (enableLoopback) {
                    // Records 16000 Hz mono with 1024 samples per callback for the loopback
                    // observer.
                    engine.setRecordingAudioFrameParameters(16000, 1, 0, 1024);
                    engine.registerAudioFrameObserver(new AgoraAudioFrameObserver(this));
                }

                // The previous log is deleted before the SDK is pointed at the same path, so each
                // engine starts a new log file.
                File logPath = new File(getLogPath());
                logPath.delete();
                engine.setLogFile(getLogPath());
                // The filter value 15 is passed through as is.
                engine.setLogFilter(15);
                AgoraMediaPlayerKit.setAudioMode(Constants.MediaPlayerAudioMode.MEDIA_PLAYER_VOICE_COMMUNICATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return engine;
    }

    /**
     * With the audio option off the supplied source goes straight to the SDK; with it on, this
     * class is registered so frames arrive through onVideoFrame and onInitialize.
     */
    @Override
    public void setVideoSource2(IVideoSource videoSource) {
        if (getOrCreateEngine() != null) {
            if (options == null || !options.isEnableAudio()) {
                getOrCreateEngine().setVideoSource(videoSource);
            } else {
                getOrCreateEngine().setVideoSource(this);
            }
        }
    }

    @Override
    public Runnable createLeaveTask(long roomId, RtcCallback callback) {
        if (joinCallbacks != null) {
            joinCallbacks.clear();
        }

        CameraLog.d("reset consumer = null");
        return () -> leaveRoomById(roomId, callback);
    }

    /**
     * joinCallback and frameConsumer are cleared as soon as the task is built, so frames stop
     * reaching the old consumer before the leave runs.
     */
    @Override
    public Runnable createLeaveRoomTask(long roomId, RtcCallback callback) {
        joinCallback = null;
        frameConsumer = null;
        CameraLog.d("reset consumer = null");
        return () -> leaveRoom(callback);
    }

    @Override
    public void leaveRoom() {
        if (getOrCreateEngine() != null) {
            getOrCreateEngine().setAudioProfile(io.agora.rtc.Constants.AudioProfile.getValue(io.agora.rtc.Constants.AudioProfile.DEFAULT),
                    io.agora.rtc.Constants.AudioScenario.getValue(io.agora.rtc.Constants.AudioScenario.CHATROOM_ENTERTAINMENT));
        }
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
        this.frameConsumer = iVideoFrameConsumer;
        return true;
    }

    @Override
    public boolean onStart() {
        stopped = false;
        return true;
    }

    @Override
    public void onStop() {
        stopped = true;
    }

    @Override
    public void onDispose() {

    }

    @Override
    public int getBufferType() {
        // Tells the SDK frames come as byte arrays, matching deliverByteArrayFrame in
        // onVideoFrame.
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public String getLogPath() {
        // Used both to delete the old log and to set the SDK's log file in getOrCreateEngine.
        return PathManager.instance().getLogDir() + "agora-sdk.log";
    }

    @Override
    public Runnable createJoinRoomTask(JoinRoomOptions joinOptions, RtcCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                long startResult = System.currentTimeMillis();
                if (getOrCreateEngine() != null) {
                    int result = getOrCreateEngine().joinChannel(joinOptions.getChannelName(), Long.toString(joinOptions.getRoomId()), "", (int) joinOptions.getUserId());
                    if (result == 0) {
                        joinCallback = callback;
                    } else {
                        notifyJoinFailed(2, result, callback);
                    }
                } else {
                    notifyJoinFailed(2, -1, callback);
                    getEventHandlerInternal().onEngineError(true, -1, "agora engine invalid");
                }

                LogEx.d("joinChannel cost: " + (System.currentTimeMillis() - startResult));
            }
        };
    }

    /**
     * The callback is stored before leaveChannel so destroyChannel can answer it when the leave
     * event arrives. An unknown room keeps ret at -1 and fails at once; a rejected leave reports
     * its result but leaves the callback stored until destroyChannel or startPreview clears it.
     */
    private void leaveRoomById(long roomId, RtcCallback callback) {
        int ret = -1;
        if (channels != null) {
            RtcChannel channel = channels.get(Long.toString(roomId));
            if (channel != null) {
                if (leaveCallbacks == null) {
                    leaveCallbacks = new HashMap<>();
                }
                leaveCallbacks.put(String.valueOf(roomId), callback);
                ret = channel.leaveChannel();
            }
        }

        if (ret != 0) {
            notifyExitFailed(2, ret, callback);
        }
    }

    /**
     * After leaveChannel, startPreview destroys engine, channels and players; the callback then
     * gets the leaveChannel result, 0 on success, and -1 only if no engine could be created.
     */
    private void leaveRoom(RtcCallback callback) {
        long startTime = System.currentTimeMillis();
        LogEx.d("before leaveChannel");
        if (getOrCreateEngine() != null) {
            int ret = getOrCreateEngine().leaveChannel();
            startPreview();
            notifyExitFailed(2, ret, callback);
        } else {
            notifyExitFailed(2, -1, callback);
        }

        LogEx.d("leaveChannel cost: " + (System.currentTimeMillis() - startTime));
    }

    private void finishJoinWithCode(int code) {
        // joinCallback is cleared after use so a later event cannot answer the same join twice.
        notifyJoinFailed(2, code, joinCallback);
        joinCallback = null;
    }

    void postFinishJoinWithCode(final int code) {
        // Called from the event handlers; the work runs through ThreadHelper.post rather than on
        // the caller's thread.
        ThreadHelper.post(() -> finishJoinWithCode(code));
    }

    private void finishJoinOk() {
        notifyJoinFailed(2, 0, joinCallback);
        joinCallback = null;
    }

    void postFinishJoinOk() {
        ThreadHelper.post(() -> finishJoinOk());
    }

    private void finishJoinChannel(String channelId) {
        // remove makes each callback answered at most once; an unknown id, or maps cleared by a
        // leave, yields null.
        notifyJoinFailed(2, 0, joinCallbacks == null ? null : joinCallbacks.remove(channelId));
    }
    void postFinishJoinChannel(String channelId) {
        ThreadHelper.post(() -> finishJoinChannel(channelId));
    }


    void onEffectFinished(int id) {
        logRtc(String.format(Locale.getDefault(), "id: %d, finish play: ", id));
        // The id as a string matches the key publishWithCallback stored in getCallbackMap.
        finishEffectAsync(String.valueOf(id), true);
    }

    private void destroyChannel(String channelId) {
        // Reads the field directly so a late event never creates a new engine.
        RtcEngine engine = this.engine;

        if (channels != null) {
            RtcChannel channel = channels.remove(channelId);
            if (channel != null) {
                channel.destroy();
            }
        }

        // The audio frame observer is dropped only once no channel is left.
        if (engine != null && (channels == null || channels.isEmpty())) {
            engine.registerAudioFrameObserver(null);
        }

        // The stored leave callback for the channel is answered with code 0.
        notifyExitFailed(2, 0, leaveCallbacks == null ? null : leaveCallbacks.remove(channelId));
    }

    void postDestroyChannel(String channelId) {
        ThreadHelper.post(() -> destroyChannel(channelId));
    }

    @Override
    public void initSdk(RtcEngineOptions options, InitSdkFinishCallback finishCallback) {
        // Options are stored before getOrCreateEngine because engine setup reads them; if an
        // engine already exists it is not reconfigured by new options.
        this.options = options;

        CameraLog.d("agora rtcEngineOptions valid: " + (options != null));
        boolean valid = getOrCreateEngine() != null;
        if (finishCallback != null) {
            finishCallback.onInitFinished(valid);
        }
    }

    @Override
    public void startPreview() {
        // Teardown order: players released, channels destroyed, SDK engine destroyed, then the
        // field nulled so the next getOrCreateEngine builds a new one. Pending callbacks are
        // dropped without being answered.
        super.startPreview();
        releasePlayers();
        if (channels != null) {
            for (RtcChannel channel : channels.values()) {
                channel.destroy();
            }
            channels.clear();
        }
        destroyEngine();
        this.engine = null;
        joinCallback = null;
        frameConsumer = null;
        if (joinCallbacks != null) {
            joinCallbacks.clear();
        }
        if (leaveCallbacks != null) {
            leaveCallbacks.clear();
        }

        CameraLog.d("agora rtcEngine released");
    }

    @Override
    protected void onAudioFocusGained() {
        if (getOrCreateEngine() != null) {
            getOrCreateEngine().setDefaultAudioRoutetoSpeakerphone(true);
        }
    }

    @Override
    public void release() {
        if (getOrCreateEngine() != null) {
            // Same reset as leaveRoom but with the GAME_STREAMING scenario.
            getOrCreateEngine().setAudioProfile(io.agora.rtc.Constants.AudioProfile.getValue(io.agora.rtc.Constants.AudioProfile.DEFAULT),
                    io.agora.rtc.Constants.AudioScenario.getValue(io.agora.rtc.Constants.AudioScenario.GAME_STREAMING));
        }
    }

    public void destroyEngine() {
        // Calls the SDK's static destroy; the engine field is only cleared by startPreview.
        RtcEngine.destroy();
    }

    @Override
    public SurfaceView getLocalSurface() {
        // Creates a new renderer view on every call.
        return RtcEngine.CreateRendererView(context);
    }

    @Override
    public void setLocalSurface(SurfaceView surfaceView) {
        RtcEngine p2pRtcEngine = getOrCreateEngine();
        // Bound only when options exist and the audio option is off, the path where
        // setVideoSource2 hands the supplied source to the SDK.
        if (p2pRtcEngine != null && options != null && !options.isEnableAudio()) {
            p2pRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView));
            p2pRtcEngine.setLocalRenderMode(io.agora.rtc.Constants.RENDER_MODE_HIDDEN);
        }
    }

    @Override
    public void setRemoteSurface(SurfaceView surfaceView, long remoteUid) {
        RtcEngine engine = getOrCreateEngine();
        if (engine != null) {
            // The uid is cast to int for the SDK, here and in the render mode call.
            engine.setupRemoteVideo(new VideoCanvas(surfaceView, io.agora.rtc.Constants.RENDER_MODE_HIDDEN, (int) remoteUid));
            engine.setRemoteRenderMode((int)remoteUid, io.agora.rtc.Constants.RENDER_MODE_HIDDEN);
        }
    }

    @Override
    public void setRemoteView(View view, long uid) {
        // A view that is not a SurfaceView throws ClassCastException here.
        setRemoteSurface((SurfaceView) view, uid);
    }

    @Override
    public void setLocalView(View view) {
        // FISORenderView instances from createRenderView are skipped; any other view must be a
        // SurfaceView.
        if (!(view instanceof FISORenderView)) {
            setLocalSurface((SurfaceView) view);
        }
    }

    @Override
    public void setRemoteView(View view, long from, long roomId) {
        RtcEngine engine = getOrCreateEngine();
        if (engine != null) {
            // The canvas names the room id string as its channel, so it binds to the RtcChannel
            // created for that room.
            engine.setupRemoteVideo(new VideoCanvas((SurfaceView) view, io.agora.rtc.Constants.RENDER_MODE_HIDDEN, String.valueOf(roomId), (int) from));
            engine.setRemoteRenderMode((int) from, io.agora.rtc.Constants.RENDER_MODE_HIDDEN);
        }
    }

    @Override
    public RTCPlayer getPlayer(long from) {
        if (players == null) {
            players = new HashMap<>();
        }
        AgoraRtcPlayer player = players.get(from);
        // A released player is replaced, so callers always get a usable instance.
        if (player == null || player.isReleased()) {
            player = new AgoraRtcPlayer(context);
            players.put(from, player);
        }

        return (RTCPlayer) player;
    }

    @Override
    public void setCallback2(RtcCallback callback) {
        super.setCallback2(callback);

        // After the base call, stops audio recording; success reports the record path built by
        // buildParam, and -3 means no engine could be created.
        if (getOrCreateEngine() == null) {
            if (callback != null) {
                callback.onError("classroom", "engine invalid", -3);
            }
        } else {
            int ret = getOrCreateEngine().stopAudioRecording();
            if (ret == 0) {
                if (callback != null) {
                    callback.onStatistics(buildParam(getRecordPath(false), true));
                }
            } else {
                if (callback != null) {
                    callback.onError("classroom", "stop recording failure", ret);
                }
            }
        }
    }

    @Override
    public void unpublishStream(RtcCallback callback, long roomId) {
        super.unpublishStream(callback, roomId);

        if (getOrCreateEngine() == null) {
            notifyError(callback, "engine invalid", -3);
        } else {
            // Starts audio recording to getRecordPath(true) with quality argument 2; any non-zero
            // result is passed to notifyError.
            int ret = getOrCreateEngine().startAudioRecording(getRecordPath(true), 2);
            if (ret == 0) {
                notifySuccess(callback);
            } else {
                notifyError(callback, "engine invalid", ret);
            }
        }
    }

    @Override
    public int getVolume() {
        if (getOrCreateEngine() != null) {
            // Returns the result of the SDK's switchCamera; the base getVolume is used only when
            // no engine could be created.
            return getOrCreateEngine().switchCamera();
        }
        return super.getVolume();
    }

    @Override
    public int setVolume2(int volume) {
        if (getOrCreateEngine() != null) {
            return getOrCreateEngine().adjustAudioMixingVolume(volume);
        }

        return -1;
    }

    @Override
    public void setLogCallback(int effectId, RtcCallback callback) {
        // Uses the field directly: with no engine yet, nothing happens and the callback is never
        // answered.
        if (engine != null) {
            int ret = engine.getAudioEffectManager().stopEffect(effectId);
            if (ret == 0) {
                if (callback != null) {
                    callback.onStatistics(new Param());
                }
                logRtc(String.format(Locale.getDefault(), "id: %d, stop effect ", effectId));
            } else {
                if (callback != null) {
                    callback.onError("classroom", "stop effect failure", ret);
                }

                logRtc(String.format(Locale.getDefault(), "id: %d, stop effect failure", effectId));
            }
        }
    }

    private static void logRtc(String contents) {
        // String.valueOf turns a null message into "null".
        TKLog.log("rtc", String.valueOf(contents));
    }

    @Override
    public RTCEngineDesc getDesc() {
        // Built once and cached, with the SDK version read at that time.
        if (engineDesc == null) {
            engineDesc = new RTCEngineDesc("agora", RtcEngine.getSdkVersion(), true);
        }

        return engineDesc;
    }

    @Override
    public int getAudioLevel() {
        // Stops all audio effects; -3 when no engine, -1 when the SDK has no effect manager.
        if (getOrCreateEngine() == null) {
            return -3;
        } else {
            if (engine.getAudioEffectManager() == null) {
                return -1;
            } else {
                return engine.getAudioEffectManager().stopAllEffects();
            }
        }
    }

    @Override
    public int muteLocalAudio(boolean flag) {
        if (getOrCreateEngine() != null) {
            // The flag is inverted: true calls muteLocalVideoStream(false), so the local video
            // stream is sent.
            return getOrCreateEngine().muteLocalVideoStream(!flag);
        }
        return -1;
    }

    @Override
    public int muteRemoteAudio(long uid, boolean flag) {
        if (getOrCreateEngine() != null) {
            // Same inversion for one remote user's video across the engine.
            return getOrCreateEngine().muteRemoteVideoStream((int)uid, !flag);
        }
        return -1;
    }

    @Override
    public int muteRemoteAudioStream(long uid, boolean flag) {
        if (getOrCreateEngine() != null) {
            // Engine-wide mute of a remote user's audio, with the flag inverted.
            return getOrCreateEngine().muteRemoteAudioStream((int) uid, !flag);
        }
        return -1;
    }

    @Override
    public int muteRemoteStream(long uid, long roomId, boolean flag) {
        if (channels != null) {
            RtcChannel channel = channels.get(String.valueOf(roomId));
            if (channel != null) {
                return channel.muteRemoteVideoStream((int)uid, !flag);
            }
        }

        return -1;
    }

    @Override
    public int muteRemoteAudioStream(long uid, long roomId, boolean flag) {
        if (channels != null) {
            RtcChannel channel = channels.get(String.valueOf(roomId));
            if (channel != null) {
                return channel.muteRemoteAudioStream((int)uid, !flag);
            }
        }
        return -1;
    }

    @Override
    public int kickPeer(long peerId) {
        // The id is looked up as a room key: the channel turns broadcaster before publish, since
        // it was joined as audience.
        if (channels != null) {
            RtcChannel channel = channels.get(String.valueOf(peerId));
            if (channel != null) {
                channel.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
                return channel.publish();
            }
        }

        return -1;
    }
    @Override
    public int unmuteRemoteAudio(long peerId) {
        // Reverse order of kickPeer: unpublish first, then back to audience, returning the
        // unpublish result.
        if (channels != null) {
            RtcChannel channel = channels.get(String.valueOf(peerId));
            if (channel != null) {
                int ret = channel.unpublish();
                channel.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
                return ret;
            }
        }

        return -1;
    }

    @Override
    public long getServerTime() {
        // getOrCreateEngine ensures the field is set before the audio mixing duration is read.
        return getOrCreateEngine() == null ? -1 : engine.getAudioMixingDuration();
    }

    @Override
    public int setRole(int mode) {
        // Seeks audio mixing to the given position; the SDK result is ignored and 0 returned,
        // while a negative value or no existing engine gives -1.
        if (engine != null && mode >= 0) {
            engine.setAudioMixingPosition(mode);
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public void setSpeakerphone(boolean flag) {
        if (getOrCreateEngine() != null) {
            getOrCreateEngine().setDefaultAudioRoutetoSpeakerphone(flag);
        }
    }

    @Override
    public long getCurrentTime() {
        return getOrCreateEngine() == null ? -1 : engine.getAudioMixingCurrentPosition();
    }

    @Override
    public int getNetworkQuality() {
        // Pauses audio mixing and returns the SDK result.
        return getOrCreateEngine() == null ? -1 : engine.pauseAudioMixing();
    }

    @Override
    public void setAudioProfile2(int previewQuality) {
        if (getOrCreateEngine() != null) {
            // Clamped to 0..400 before use: 500 becomes 400, -5 becomes 0.
            if (previewQuality < 0) {
                previewQuality = 0;
            }

            if (previewQuality > 400) {
                previewQuality = 400;
            }

            getOrCreateEngine().adjustPlaybackSignalVolume(previewQuality);
        }
    }

    @Override
    public int setAudioMixingVolume(int flag) {
        // Does not create the engine; -1 when there is none or no effect manager.
        if (engine != null) {
            if (engine.getAudioEffectManager() == null) {
                return -1;
            }
            return engine.getAudioEffectManager().setEffectsVolume(flag);
        } else {
            return -1;
        }
    }

    @Override
    public int getMaxVolume() {
        // Resumes audio mixing and returns the SDK result.
        return getOrCreateEngine() == null ? -1 : engine.resumeAudioMixing();
    }

    @Override
    public int getConnectionState() {
        // Stops audio mixing and returns the SDK result.
        return getOrCreateEngine() == null ? -1 : engine.stopAudioMixing();
    }

    @Override
    public int setAudioRecordOpen(boolean flag) {
        if (getOrCreateEngine() != null) {
            // true calls muteLocalAudioStream(false), so local audio is sent.
            return getOrCreateEngine().muteLocalAudioStream(!flag);
        }
        return -1;
    }

    @Override
    public int startPublish(String noteId, boolean local, int loopback, boolean enableCallback) {
        // By the SDK's startAudioMixing signature, !enableCallback is the loopback argument,
        // replace is false and the loopback parameter is the cycle count.
        return getOrCreateEngine() == null ? -1 : engine.startAudioMixing(RTCHelper.getLocalPath(context, noteId), !enableCallback, false, loopback);
    }

    @Override
    public int setVideoEncoder(int width, int height, int frameRate, int videoBitrate, int audioBitrate, boolean frontCamera) {
        if (getOrCreateEngine() != null) {
            VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
            configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
            configuration.bitrate = videoBitrate;
            configuration.frameRate = frameRate;
            configuration.dimensions = dimensions;
            // Mirror mode is chosen only by frontCamera; the audio bitrate is not used.
            configuration.mirrorMode = frontCamera ? 1 : 2;
            return engine.setVideoEncoderConfiguration(configuration);
        }

        return -1;
    }

    @Override
    public void setLogLevel(int logLevel) {
        // Maps levels to sizes: 3 gives 240x240, 2 gives 320x240, 4 gives 180x180, any other value
        // such as 1 keeps 480x360, all at 15 fps with bitrate 0.
        VideoEncoderConfiguration.VideoDimensions videoDimensions = VideoEncoderConfiguration.VD_480x360;
        if (logLevel == 3) {
            videoDimensions = VideoEncoderConfiguration.VD_240x240;
        } else if (logLevel == 2) {
            videoDimensions = VideoEncoderConfiguration.VD_320x240;
        } else if (logLevel == 4) {
            videoDimensions = VideoEncoderConfiguration.VD_180x180;
        }

        if (getOrCreateEngine() != null) {
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
            configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
            configuration.bitrate = 0;
            configuration.frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15.getValue();
            configuration.dimensions = videoDimensions;
            engine.setVideoEncoderConfiguration(configuration);
        }
    }

    @Override
    public void publishWithCallback(int id, String path, boolean loop, RtcCallback callback) {
        // With no engine or effect manager the failure log always shows id -1, not the requested
        // id.
        if (getOrCreateEngine() == null || getOrCreateEngine().getAudioEffectManager() == null) {
            if (callback != null) {
                callback.onError("classroom", "engine invalid", -1);
            }
            logRtc("id: " + -1 + ", start  play failure: " + path);
        } else {
            String effectPath = RTCHelper.getLocalPath(context, path);
            // loop passes -1 as loop count, else 0; then pitch 1.0, pan 0.0 and gain 100.
            int ret = engine.getAudioEffectManager().playEffect(
                    id, effectPath, loop ? -1 : 0, 1.0d, 0.0d, 100.0d, false, 0);

            if (ret == 0) {
                if (callback != null) {
                    // Stored under the id string until onEffectFinished answers it; a failed start
                    // answers the callback at once instead.
                    getCallbackMap().put(String.valueOf(id), callback);
                }

                logRtc(String.format(Locale.getDefault(), "id: %d, start  play: %s", id, effectPath));
            } else {
                if (callback != null) {
                    callback.onError("classroom", "play effect failure", ret);
                }

                logRtc(String.format(Locale.getDefault(), "id: %d, start  play failure: %s", id, effectPath));
            }
        }
    }

    @Override
    public View createRenderView(boolean enableEco, boolean flipHorizontal) {
        // The FISO view is ignored by setLocalView; otherwise a new SDK SurfaceView is returned.
        if (enableEco) {
            return FISORenderViewManager.create(context, flipHorizontal).getView();
        }
        return getLocalSurface();
    }

    @Override
    public int startPublishLegacy(String path, boolean playOut, int cycle) {
        // Unlike startPublish, playOut is passed as the loopback argument without inversion.
        return getOrCreateEngine() == null ? -1 : engine.startAudioMixing(RTCHelper.getLocalPath(context, path), playOut, false, cycle);
    }

    @Override
    public void onVideoFrame(byte[] data, int width, int height, int rotation, PixelFormat format) {
        // Frames are dropped while options are unset or the SDK has stopped this source; the
        // consumer may be null after a leave.
        if (options != null && !stopped) {
            AgoraVideoSource.deliverByteArrayFrame(frameConsumer, options.isEnableEchoCancel(), options.isEnableAgc(), data, width, height, rotation, videoRotation, format);
        }
    }

    public void releasePlayers() {
        if (players != null) {
            // Each player is released before the map is cleared and nulled; getPlayer rebuilds it
            // on next use.
            for (Map.Entry<Long, AgoraRtcPlayer> entry : players.entrySet()) {
                AgoraRtcPlayer player = entry.getValue();
                if (player != null) {
                    player.release();
                }
            }
            players.clear();
            players = null;
        }
    }
}
