/*
 * Receives Agora RTC engine callbacks and turns them into two outputs: calls on the owning
 * RTCEngineAgora's event handler, with Agora uids mapped to app user ids, and telemetry records
 * passed to the data-collected callback in the engine's options. Most telemetry goes through
 * reportDataAsync under an action name and a numeric event code. Leave-channel statistics and
 * connection failures are written to TKLog directly instead. Join, rejoin and leave callbacks call
 * notifyJoinRoom or notifyLeaveRoom on the engine, and speaker volumes are forwarded as levels.
 * The only mutable state is the connection-attempt tracking kept across onConnectionStateChanged
 * calls.
 */
package com.rendavel.rtc.agora;

import android.text.TextUtils;

import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

public class AgoraEventHandler extends IRtcEngineEventHandler {
    private final RTCEngineAgora engine;
    /**
     * Start time of the current connect attempt, set when the state becomes 2. It is zero at first
     * and again after a failure has been logged.
     */
    private long connectStartTime = 0;
    /**
     * True once a failure has been logged for the current attempt; cleared when the state becomes
     * 2.
     */
    private boolean reported = false;

    /**
     * Counts state-4 changes since the last state 2, but only until a failure is logged.
     */
    private int reconnectCount = 0;

    public AgoraEventHandler(RTCEngineAgora engine) {
        this.engine = engine;
    }

    /**
     * Only codes 701, 702 and 703 produce a message. Any other code gives an empty string, which
     * onAudioMixingStateChanged treats as nothing to report.
     */
    private String getAudioMixingErrorMessage(int errorCode) {
        switch (errorCode) {
            case 701:
                return "音乐文件打开出错";
            case 702:
                return "音乐文件打开太频繁";
            case 703:
                return "音乐文件播放异常中断";
            default:
                return "";
        }
    }

    /**
     * Falls back to the raw Agora uid, widened to long, when there is no engine to translate it.
     */
    private long getUserIdByUid(int uid) {
        if (engine != null) {
            return engine.getUserIdByUid(uid);
        }
        return uid;
    }

    /**
     * Does nothing when the engine, its options or the collector callback is missing. The value is
     * stored under the action name, so a Param value ends up nested inside the outer Param. Every
     * record is tagged with the vendor name agora and the given event code.
     */
    private void reportData(String action, Object value, int event) {
        if (engine != null && engine.options != null) {
            OnDataCollectedCallback collectedCallback = engine.options.getDataCollectedCallback();
            if (collectedCallback != null) {
                Param param = new Param();
                param.put(action, value);
                collectedCallback.onDataCollected("agora", event, param);
            }
        }

    }

    /**
     * Runs reportData through ThreadHelper.runAsync instead of on the calling thread, so the
     * collector callback may run on another thread.
     */
    private void reportDataAsync(String action, Object value, int event) {
        ThreadHelper.runAsync(() -> reportData(action, value, event));
    }

    @Override
    public void onAudioEffectFinished(int soundId) {
        super.onAudioEffectFinished(soundId);
        if (this.engine != null) {
            // Finished effects go to the engine itself, not through its event handler.
            this.engine.onEffectFinished(soundId);
        }
    }

    @Override
    public void onAudioMixingFinished() {
        if (this.engine != null) {
            engine.getEventHandler().onAudioMixingFinished();
        }
    }

    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {
        if (this.engine != null) {
            engine.getEventHandler().onAudioMixingStateChanged(state, errorCode);
        }

        // Every state change is forwarded, but telemetry is sent only for the three mixing error
        // codes. With errorCode 0 the message is empty and nothing is reported.
        String message = getAudioMixingErrorMessage(errorCode);
        if (!TextUtils.isEmpty(message)) {
            Param param = new Param();
            param.put("reason", message);
            reportDataAsync("onAudioMixingStateChanged", param, 8507);
        }
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        if (this.engine != null) {
            engine.getEventHandler().onAudioQuality(getUserIdByUid(uid), quality, delay, lost);
        }

        Param param = new Param();
        param.put("uid", getUserIdByUid(uid));
        param.put("quality", quality);
        param.put("delay", delay);
        param.put("lost", lost);
        reportDataAsync("audioQuality", param, 8018);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        reportDataAsync("audioRouteChange", routing, 8015);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        if (this.engine != null) {
            for (AudioVolumeInfo info : speakers) {
                // Looked up again for each speaker. A uid of 0 is the local user and is reported
                // with the options' user id, or with 0 when there are no options.
                RtcEngineOptions options = this.engine.options;
                long userId = options != null ? options.getUserId() : 0;
                // volume 0-255 scaled to percent, then mapped to a level 0-3
                int vol = (info.volume * 100) / 255;
                // Worked levels: volume 200 gives 78 percent and level 3, volume 60 gives 23 and
                // level 2, and volume 26 gives 10 and level 0, because the comparisons are strict.
                this.engine.forwardSoundCapture(info.uid == 0 ? String.valueOf(userId) : String.valueOf(getUserIdByUid(info.uid)),
                        vol > 70 ? 3 : (vol > 20 ? 2 : (vol > 10 ? 1 : 0)));
            }
        }
    }

    @Override
    public void onCameraReady() {
        reportDataAsync("cameraReady", true, 8034);
    }

    @Override
    public void onConnectionBanned() {
        reportDataAsync("connectionBanned", true, 8007);
    }

    @Override
    public void onConnectionInterrupted() {
        reportDataAsync("connectionInterrupted", true, 8005);
    }

    @Override
    public void onConnectionLost() {
        reportDataAsync("connectionLost", true, 8006);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);

        Param param = new Param();
        param.put("state", state);
        param.put("reason", reason);
        reportDataAsync("connectionChanged", param, 8033);

        // State 2 opens a new attempt: the start time is recorded and the counters are reset, so a
        // later state 5 measures from this point.
        if (state == 2) {
            connectStartTime = System.currentTimeMillis();
            reconnectCount = 0;
            reported = false;
        }

        if (state == 5) {
            // reported is set once the failure is logged, so each attempt logs at most one
            // failure.
            if (!reported) {
                Param p = new Param();
                p.put("vendor", "agora");
                p.put("action", "connect failed");
                // If state 5 arrives with no earlier state 2, connectStartTime is 0, and this
                // records the whole current epoch time in milliseconds.
                p.put("timeLength", (System.currentTimeMillis() - connectStartTime));
                p.put("reconnect-times", reconnectCount);
                TKLog.logNamedParam("classroom", p);
                connectStartTime = 0;
                reported = true;
            }
        } else if (state == 4) {
            // The sequence 2, 4, 4, 5 logs one failure with reconnect-times 2. Any further 4 or 5
            // before the next 2 changes nothing, because reported stays true.
            if (!reported) {
                reconnectCount += 1;
            }
        }
    }

    @Override
    public void onError(int err) {
        // Only these four codes reach the engine's handler, mapped in pairs to codes 2000 and 2001
        // with the flag true. All other errors are dropped.
        switch (err) {
            case 1011:
            case 1012:
                engine.getEventHandler().onError(true, 2000, "录音设备启动失败");
                break;
            case 1008:
            case 1009:
                engine.getEventHandler().onError(true, 2001, "音频播放设备启动失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFirstLocalAudioFramePublished(int elapsed) {
        super.onFirstLocalAudioFramePublished(elapsed);
        reportDataAsync("firstLocalAudioFrame", elapsed, 8014);
    }

    @Override
    public void onFirstLocalVideoFrame(Constants.VideoSourceType sourceType, int width, int height, int elapsed) {
        Param param = new Param();
        param.put("elapsed", elapsed);
        param.put("width", width);
        param.put("height", height);
        reportDataAsync("firstLocalVideoFrame", param, 8011);
        if (this.engine != null) {
            // Only the frame size is forwarded; elapsed goes to telemetry alone.
            this.engine.getEventHandler().onFirstLocalVideoFrame(width, height);
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        super.onFirstRemoteAudioFrame(uid, elapsed);

        Param p = new Param();
        p.put("uid", getUserIdByUid(uid));
        p.put("elapsed", elapsed);
        reportDataAsync("firstRemoteAudioFrame", p, 8016);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Param param = new Param();
        param.put("uid", getUserIdByUid(uid));
        param.put("elapsed", elapsed);
        param.put("width", width);
        param.put("height", height);
        reportDataAsync("firstRemoteVideoDecoded", param, 8019);
        if (this.engine != null) {
            // A remote user's first decoded frame is what tells the engine that this user's video
            // has started, along with its size.
            this.engine.getEventHandler().onRemoteVideoStarted(getUserIdByUid(uid), width, height);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);

        Param p = new Param();
        p.put("uid", getUserIdByUid(uid));
        p.put("elapsed", elapsed);
        p.put("width", width);
        p.put("height", height);
        reportDataAsync("firstRemoteVideoFrame", p, 8020);
        LogEx.error("on first remote video frame, uid: " + getUserIdByUid(uid));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (this.engine != null) {
            // Join and rejoin both end in notifyJoinRoom, so it can be called more than once in
            // one session.
            engine.notifyJoinRoom();
        }
    }

    /**
     * Last-mile quality results are neither forwarded nor reported.
     */
    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        // Leave statistics bypass the data-collected callback and are passed to TKLog on this
        // thread under label 8601. A null stats object skips only the log, and the engine is still
        // notified.
        if (null != stats) {
            Param p = new Param();
            p.put("duration", stats.totalDuration);
            p.put("txBytes", stats.txBytes);
            p.put("rxBytes", stats.rxBytes);
            TKLog.logWithLabel(8601, p);
        }

        if (this.engine != null) {
            this.engine.notifyLeaveRoom();
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int errorCode) {
        // Only state 3 is reported, with its error code; other local audio states are ignored.
        if (state == 3) {
            Param param = new Param();
            param.put("errorCode", errorCode);
            reportDataAsync("onLocalAudioStateChanged", param, 8506);
        }
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
        Param p = new Param();
        p.put("sentBitrate", stats.sentBitrate);
        p.put("sentFrameRate", stats.sentFrameRate);
        reportDataAsync("localVideoStats", p, 8012);

        if (this.engine != null) {
            this.engine.getEventHandler().onLocalVideoStats(stats.sentBitrate, stats.sentFrameRate);
        }
    }

    @Override
    public void onMediaEngineLoadSuccess() {
        super.onMediaEngineLoadSuccess();
        reportDataAsync("mediaEngineLoaded", true, 8003);
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        super.onMediaEngineStartCallSuccess();
        reportDataAsync("mediaEngineStartCall", true, 8004);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        Param param = new Param();
        param.put("uid", getUserIdByUid(uid));
        param.put("txQuality", txQuality);
        param.put("rxQuality", rxQuality);
        reportDataAsync("network", param, 8010);

        if (this.engine != null) {
            // The second argument is always passed as 0L here.
            this.engine.getEventHandler().onNetworkQuality(getUserIdByUid(uid), 0L, txQuality, rxQuality);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Param p = new Param();
        p.put("uid", getUserIdByUid(uid));
        p.put("elapsed", elapsed);

        reportDataAsync("rejoinChannel", p, 8009);

        if (this.engine != null) {
            this.engine.notifyJoinRoom();
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {

        Param param = new Param();
        param.put("uid", getUserIdByUid(stats.uid));
        param.put("delay", stats.delay);
        param.put("receivedBitrate", stats.receivedBitrate);
        param.put("rendererOutputFrameRate", stats.rendererOutputFrameRate);
        param.put("rxStreamType", stats.rxStreamType);

        reportDataAsync("remoteVideoStats", param, 8023);

        // Only some of the reported fields are forwarded; rxStreamType goes to telemetry only.
        if (this.engine != null) {
            this.engine.getEventHandler()
                    .onRemoteVideoStats(getUserIdByUid(stats.uid),
                            stats.delay,
                            stats.receivedBitrate,
                            stats.rendererOutputFrameRate);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        // These stats are only reported; nothing is forwarded to the engine's handler.
        Param param = new Param();
        param.put("duration", stats.totalDuration);
        param.put("txBytes", stats.txBytes);
        param.put("rxBytes", stats.rxBytes);
        param.put("txAudioKBitrate", stats.txAudioKBitRate);
        param.put("rxAudioKBitrate", stats.rxAudioKBitRate);
        param.put("txVideoKBitrate", stats.txVideoKBitRate);
        param.put("rxVideoKBitrate", stats.rxVideoKBitRate);
        param.put("userCount", stats.users);
        param.put("cpuAppUsage", stats.cpuAppUsage);
        param.put("cpuTotalUsage", stats.cpuTotalUsage);
        reportDataAsync("rtcStats", param, 8028);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (engine != null) {
            // A joined remote user is forwarded as a peer entering. Departures in onUserOffline
            // are only reported and logged, not forwarded.
            engine.getEventHandler().onPeerEnter(getUserIdByUid(uid));
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Param p = new Param();
        p.put("uid", getUserIdByUid(uid));
        p.put("muted", muted);
        reportDataAsync("audioMuted", p, 8017);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        Param p = new Param();
        p.put("uid", getUserIdByUid(uid));
        p.put("muted", muted);
        reportDataAsync("videoMuted", p, 8022);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Param p = new Param();
        p.put("uid", getUserIdByUid(uid));
        p.put("reason", reason);
        reportDataAsync("offline", p, 8026);
        LogEx.error("on user offline uid: " + getUserIdByUid(uid));
    }

    @Override
    public void onVideoSizeChanged(Constants.VideoSourceType sourceType, int uid, int width, int height, int rotation) {
        super.onVideoSizeChanged(sourceType, uid, width, height, rotation);

        Param param = new Param();
        param.put("uid", getUserIdByUid(uid));
        param.put("width", width);
        param.put("height", height);
        param.put("rotation", rotation);
        reportDataAsync("videoSizeChanged", param, 8031);

        if (this.engine != null) {
            // Rotation is reported but not passed to the engine's handler.
            this.engine.getEventHandler().onVideoSizeChanged(getUserIdByUid(uid), width, height);
        }
    }

    /**
     * Empty override, so video-stopped events are neither reported nor forwarded.
     */
    @Override
    public void onVideoStopped() {

    }
}
