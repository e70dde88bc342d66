// Stand-in for the Agora RTC SDK 4.x engine (io.agora.rtc:full-sdk 4.2.6, io.agora.rtc2.RtcEngine). The served
// SDK's RtcEngine.create builds its native engine (libagora-rtc-sdk, built for Android devices), which no JVM
// here loads, so the engine is a plain stand-in with the members this app calls. One engine per process, as
// in the SDK (create hands back the live one until destroy). Channels are kept in this process: joining
// reports success and then each remote user already in the channel; leaving reports the leave. The far
// side of a channel (a teacher's device) is handed in through remoteUserJoins/remoteUserLeaves. The
// event handler is called on an SDK thread of its own, as the SDK does. Media calls are accepted (0); the first
// external video frame pushed in a channel is reported as the first local video frame.
package io.agora.rtc2;

import android.view.View;

import io.agora.base.VideoFrame;
import io.agora.mediaplayer.IMediaPlayer;
import io.agora.mediaplayer.IMediaPlayerObserver;
import io.agora.rtc2.audio.AudioTrackConfig;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RtcEngine {
    private static final Map<String, Set<Integer>> REMOTE_USERS = new HashMap<>();
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-standin-callbacks");
        t.setDaemon(true);
        return t;
    });
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int localUid;
    private long joinedAt;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private final Set<Integer> remoteAudioMuted = new LinkedHashSet<>();
    private final Set<Integer> remoteVideoMuted = new LinkedHashSet<>();
    private int nextTrackId = 1;
    private int pushedVideoFrames;
    private long mixingPosition;
    private long mixingDuration;
    private IAudioEffectManager effects;

    RtcEngine(RtcEngineConfig config) {
        this.handler = config.mEventHandler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        if (instance == null) {
            instance = new RtcEngineEx(config) {
            };
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public static String getSdkVersion() {
        return "4.2.6";
    }

    /** The far side of a channel: a remote user joins it (reported to an engine that is in it). */
    public static void remoteUserJoins(String channelId, int uid) {
        RtcEngine engine;
        synchronized (RtcEngine.class) {
            REMOTE_USERS.computeIfAbsent(channelId, k -> new LinkedHashSet<>()).add(uid);
            engine = instance;
        }
        if (engine != null && channelId.equals(engine.channel)) {
            engine.post(h -> h.onUserJoined(uid, 0));
        }
    }

    /** The far side of a channel: a remote user leaves it (reported to an engine that is in it). */
    public static void remoteUserLeaves(String channelId, int uid) {
        RtcEngine engine;
        boolean was;
        synchronized (RtcEngine.class) {
            Set<Integer> users = REMOTE_USERS.get(channelId);
            was = users != null && users.remove(uid);
            engine = instance;
        }
        if (was && engine != null && channelId.equals(engine.channel)) {
            engine.post(h -> h.onUserOffline(uid, 0));
        }
    }

    private interface Event {
        void on(IRtcEngineEventHandler handler);
    }

    private void post(Event event) {
        if (handler != null) {
            CALLBACKS.execute(() -> event.on(handler));
        }
    }

    public int joinChannel(String token, String channelId, String optionalInfo, int uid) {
        return join(channelId, uid);
    }

    /**
     * The token and the options are ignored in this stub and the join never fails for lack of a
     * valid token, unlike the SDK, which has the service authenticate the token.
     */
    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        return join(channelId, uid);
    }

    private synchronized int join(String channelId, int uid) {
        if (channelId == null || channelId.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelId;
        localUid = uid;
        joinedAt = System.currentTimeMillis();
        pushedVideoFrames = 0;
        List<Integer> present;
        synchronized (RtcEngine.class) {
            Set<Integer> users = REMOTE_USERS.get(channelId);
            present = users == null ? new ArrayList<>() : new ArrayList<>(users);
        }
        // The uid is reported back as given, so a uid of 0 is reported as 0 in this stub, unlike
        // the SDK, which assigns a uid itself when given 0 and reports that assigned uid here.
        post(h -> h.onJoinChannelSuccess(channelId, uid, 0));
        for (int remote : present) {
            post(h -> h.onUserJoined(remote, 0));
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        // Only totalDuration and users are filled in this stub; the SDK fills the other traffic
        // and quality fields of the stats too.
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        synchronized (RtcEngine.class) {
            Set<Integer> users = REMOTE_USERS.get(channel);
            stats.users = 1 + (users == null ? 0 : users.size());
        }
        channel = null;
        post(h -> h.onLeaveChannel(stats));
        return 0;
    }

    /**
     * Only the flag is recorded in this stub; the SDK stops or resumes publishing the local
     * stream.
     */
    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) remoteAudioMuted.add(uid); else remoteAudioMuted.remove(uid);
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) remoteVideoMuted.add(uid); else remoteVideoMuted.remove(uid);
        return 0;
    }

    public int pushExternalVideoFrame(VideoFrame frame) {
        if (frame == null) {
            return -2;
        }
        // the first frame pushed in a channel is reported as the SDK reports the first local video frame
        if (pushedVideoFrames++ == 0) {
            int width = frame.getBuffer().getWidth();
            int height = frame.getBuffer().getHeight();
            int elapsed = (int) (System.currentTimeMillis() - joinedAt);
            post(h -> h.onFirstLocalVideoFrame(Constants.VideoSourceType.VIDEO_SOURCE_CUSTOM, width, height, elapsed));
        }
        return 0;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels,
                                      Constants.BytesPerSample bytesPerSample, int trackId) {
        return data == null ? -2 : 0;
    }

    public long getCurrentMonotonicTimeInMs() {
        return System.nanoTime() / 1_000_000L;
    }

    public int createCustomAudioTrack(Constants.AudioTrackType type, AudioTrackConfig config) {
        return nextTrackId++;
    }

    public int destroyCustomAudioTrack(int trackId) {
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType type) {
        return 0;
    }

    /**
     * Each of these returns 0 and has no effect in this stub, unlike the SDK, which applies the
     * setting to its native engine and can return a negative error code.
     */
    public int enableHighPerfWifiMode(boolean enable) { return 0; }
    public int stopLastmileProbeTest() { return 0; }
    public int enableVideo() { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) { return 0; }
    public int enableWebSdkInteroperability(boolean enabled) { return 0; }
    public int registerVideoFrameObserver(IVideoFrameObserver observer) { return 0; }
    public int registerAudioFrameObserver(IAudioFrameObserver observer) { return 0; }
    public int setupLocalVideo(VideoCanvas canvas) { return 0; }
    public int setupRemoteVideo(VideoCanvas canvas) { return 0; }
    public int setRemoteRenderMode(int uid, int renderMode) { return 0; }
    public int startPreview() { return 0; }
    public int stopPreview() { return 0; }
    public int switchCamera() { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setAudioProfile(int profile, int scenario) { return 0; }
    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) { return 0; }
    public int adjustRecordingSignalVolume(int volume) { return 0; }
    public int adjustPlaybackSignalVolume(int volume) { return 0; }
    public int startAudioRecording(String filePath, int quality) { return filePath == null ? -2 : 0; }
    public int stopAudioRecording() { return 0; }

    public int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        if (filePath == null) {
            return -2;
        }
        mixingPosition = startPos;
        return 0;
    }

    public int pauseAudioMixing() { return 0; }
    public int resumeAudioMixing() { return 0; }

    public int stopAudioMixing() {
        mixingPosition = 0;
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        mixingPosition = pos;
        return 0;
    }

    /**
     * The position changes only through startAudioMixing, setAudioMixingPosition and
     * stopAudioMixing in this stub and does not advance during playback as it does in the SDK.
     */
    public int getAudioMixingCurrentPosition() { return (int) mixingPosition; }
    /**
     * mixingDuration is never set, so this always gives 0 in this stub, unlike the SDK, which
     * returns the length of the mixed file.
     */
    public int getAudioMixingDuration() { return (int) mixingDuration; }
    public int adjustAudioMixingVolume(int volume) { return 0; }
    public int adjustAudioMixingPlayoutVolume(int volume) { return 0; }
    public int adjustAudioMixingPublishVolume(int volume) { return 0; }

    public synchronized IAudioEffectManager getAudioEffectManager() {
        if (effects == null) {
            effects = new IAudioEffectManager() {
                @Override
                public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan,
                                      double gain, boolean publish, int startPos) {
                    return filePath == null ? -2 : 0;
                }

                @Override public int stopEffect(int soundId) { return 0; }
                @Override public int stopAllEffects() { return 0; }
                @Override public int setEffectsVolume(double volume) { return 0; }
            };
        }
        return effects;
    }

    public IMediaPlayer createMediaPlayer() {
        return new IMediaPlayer() {
            private long position;

            @Override public int open(String url, long startPos) { position = startPos; return url == null ? -2 : 0; }
            @Override public int play() { return 0; }
            @Override public int pause() { return 0; }
            @Override public int stop() { position = 0; return 0; }
            @Override public int seek(long newPos) { position = newPos; return 0; }
            @Override public int mute(boolean muted) { return 0; }
            // The position changes only through open, seek and stop in this stub and does not
            // advance while playing as the SDK player's does.
            @Override public long getPlayPosition() { return position; }
            @Override public int setPlaybackSpeed(int speed) { return 0; }
            @Override public int setView(View view) { return 0; }
            @Override public int setRenderMode(int renderMode) { return 0; }
            @Override public int setPlayerOption(String key, int value) { return 0; }
            @Override public int adjustPlayoutVolume(int volume) { return 0; }
            @Override public int registerPlayerObserver(IMediaPlayerObserver observer) { return 0; }
            @Override public int unRegisterPlayerObserver(IMediaPlayerObserver observer) { return 0; }
            @Override public void destroy() {}
        };
    }
}
