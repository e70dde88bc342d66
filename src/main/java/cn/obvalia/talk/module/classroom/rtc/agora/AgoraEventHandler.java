/*
 * Receives Agora's main engine callbacks and fans them out three ways. App-visible state (join,
 * errors, peers, quality, stats) goes to the engine's internal event handler. Effect completion
 * and volume levels go to the engine directly. Numbered "agora" events go to the options' data
 * collector. Join and rejoin both dispatch the room join and then finish the pending join, and
 * error 17 ends it through postFinishJoinWithCode. Collector reports are queued through
 * ThreadHelper, while the leave summary goes straight to TKLog.
 */
package cn.obvalia.talk.module.classroom.rtc.agora;

import cn.obvalia.talk.module.classroom.rtc.OnDataCollectedCallback;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;
import cn.obvalia.talk.module.classroom.rtc.utils.ThreadHelper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;

public class AgoraEventHandler extends IRtcEngineEventHandler {

    private RTCEngineAgora engine;

    public AgoraEventHandler(RTCEngineAgora engine) {
        this.engine = engine;
    }

    /**
     * Wraps the single value in a new Param under keyId, so when value is itself a Param the
     * payload is nested, e.g. {"audioQuality": {uid, quality, delay, lost}}. Nothing is sent if
     * the engine, options or collector is missing.
     */
    private void reportEvent(String keyId, Object value, int eventId) {
        if (engine != null && engine.options != null) {
            OnDataCollectedCallback collectedCallback = engine.options.getDataCollectedCallback();
            if (collectedCallback != null) {
                Param params = new Param();
                params.put(keyId, value);
                collectedCallback.onDataCollected("agora", eventId, params);
            }
        }
    }

    /**
     * Hands the report to ThreadHelper.post instead of calling the collector inside the SDK
     * callback.
     */
    private void reportEventAsync(final String keyId, final Object value, final int eventId) {
        ThreadHelper.post(() -> reportEvent(keyId, value, eventId));
    }

    @Override
    public void onWarning(int warn) {
        // Only warning 106 reaches the app, dispatched with false as the first argument. Every
        // warning, including 106, is still reported as event 8001.
        if (106 == warn) {
            engine.getEventHandlerInternal().dispatchError(false, warn, null);
        }
        reportEventAsync("warning", warn, 8001);
    }

    @Override
    public void onError(int err) {
        // Every error is dispatched with true and reported, and code 17 also completes the pending
        // join with that code.
        engine.getEventHandlerInternal().dispatchError(true, err, null);
        reportEventAsync("error", err, 8002);
        if (err == 17) {
            engine.postFinishJoinWithCode(err);
        }
    }

    @Override
    public void onApiCallExecuted(int error, String api, String result) {
        super.onApiCallExecuted(error, api, result);
        // Successful API calls (error 0) are not reported. Failures carry the code, the API name
        // and the result.
        if (error != 0) {
            Param params = new Param();
            params.put("errorCode", error);
            params.put("api", api);
            params.put("result", result);
            reportEventAsync("apiError", params, 8008);
        }
    }

    @Override
    public void onCameraReady() {
        reportEventAsync("cameraReady", true, 8034);
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        engine.getEventHandlerInternal().dispatchAudioQuality(uid, quality, delay, lost);
        Param params = new Param();
        params.put("uid", uid);
        params.put("quality", quality);
        params.put("delay", delay);
        params.put("lost", lost);
        reportEventAsync("audioQuality", params, 8018);
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        super.onFirstRemoteAudioFrame(uid, elapsed);
        Param params = new Param();
        params.put("uid", uid);
        params.put("elapsed", elapsed);
        reportEventAsync("firstRemoteAudioFrame", params, 8016);
    }

    @Override
    public void onAudioEffectFinished(int soundID) {
        super.onAudioEffectFinished(soundID);
        // Effect completion goes to the engine itself rather than the internal event handler, and
        // is not reported to the collector.
        engine.onEffectFinished(soundID);
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        super.onVideoSizeChanged(uid, width, height, rotation);
        Param params = new Param();
        params.put("uid", uid);
        params.put("width", width);
        params.put("height", height);
        params.put("rotation", rotation);
        reportEventAsync("videoSizeChanged", params, 8031);
    }

    @Override
    public void onLastmileQuality(int quality) {
        //nop
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        engine.getEventHandlerInternal().dispatchFirstLocalVideoFrame(width, height);
        Param params = new Param();
        params.put("elapsed", elapsed);
        params.put("width", width);
        params.put("height", height);
        reportEventAsync("firstLocalVideoFrame", params, 8011);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The room-join dispatch is issued before postFinishJoinOk completes the pending join, and
        // onRejoinChannelSuccess keeps the same order.
        engine.getEventHandlerInternal().dispatchJoinRoom();
        engine.postFinishJoinOk();
    }

    @Override
    public void onMediaEngineLoadSuccess() {
        super.onMediaEngineLoadSuccess();
        reportEventAsync("mediaEngineLoaded", true, 8003);
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        super.onMediaEngineStartCallSuccess();
        reportEventAsync("mediaEngineStartCall", true, 8004);
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        // Posts ReceiveFirstFrameEvent on the default EventBus through its i method, with the uid
        // as a decimal string.
        Event event = new Event(ClassRoomEvent.ReceiveFirstFrameEvent);
        event.setData(String.valueOf(uid));
        EventBus.getDefault().i(event);
        Param params = new Param();
        params.put("uid", uid);
        params.put("elapsed", elapsed);
        params.put("width", width);
        params.put("height", height);
        reportEventAsync("firstRemoteVideoFrame", params, 8020);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Peer-joined is dispatched from onFirstRemoteVideoDecoded.
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Offline goes straight to dispatchPeerOffline, whereas this handler dispatches the
        // matching join only from onFirstRemoteVideoDecoded. A peer whose video is never decoded
        // is therefore reported offline without a join from here.
        engine.getEventHandlerInternal().dispatchPeerOffline(uid);
        Param params = new Param();
        params.put("uid", uid);
        params.put("reason", reason);
        reportEventAsync("offline", params, 8026);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Param params = new Param();
        params.put("uid", uid);
        params.put("muted", muted);
        reportEventAsync("audioMuted", params, 8017);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        Param params = new Param();
        params.put("uid", uid);
        params.put("muted", muted);
        reportEventAsync("videoMuted", params, 8022);
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        //nop
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        reportEventAsync("audioRouteChange", routing, 8015);
    }

    @Override
    public void onVideoStopped() {
        //nop
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
        Param params = new Param();
        params.put("state", state);
        params.put("reason", reason);
        reportEventAsync("connectionChanged", params, 8033);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        engine.getEventHandlerInternal().dispatchJoinRoom();
        Param params = new Param();
        params.put("uid", uid);
        params.put("elapsed", elapsed);
        reportEventAsync("rejoinChannel", params, 8009);
        engine.postFinishJoinOk();
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // A peer that joins with video off is not announced until its video is decoded.
        engine.getEventHandlerInternal().dispatchPeerJoined(uid);
        Param params = new Param();
        params.put("uid", uid);
        params.put("elapsed", elapsed);
        params.put("width", width);
        params.put("height", height);
        reportEventAsync("firstRemoteVideoDecoded", params, 8019);
    }

    @Override
    public void onAudioMixingFinished() {
        // Mixing completion is dispatched but not reported to the collector.
        engine.getEventHandlerInternal().dispatchAudioMixingFinished();
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
        // Skipped when no engine is set. Every entry's volume goes to reportStat under its uid as
        // a string, and only the uid 0 entry also updates the engine's volume params.
        if (engine != null) {
            for (IRtcEngineEventHandler.AudioVolumeInfo info : audioVolumeInfos) {
                String id = info.uid == 0 ? "0" : String.valueOf(info.uid);
                engine.reportStat(id, info.volume);
                if (info.uid == 0) {
                    // Scales the 0–255 volume to 0–100 with integer division, e.g. 255 gives 100
                    // and 128 gives 12800/255 = 50. The vad value is passed through unchanged.
                    engine.setVolumeParams(info.volume * 100 / 255, info.vad);
                }
            }
        }
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Only sent bitrate and frame rate are forwarded, and the collector receives the same two
        // values.
        engine.getEventHandlerInternal().dispatchLocalVideoStats(stats.sentBitrate, stats.sentFrameRate);
        Param params = new Param();
        params.put("sentBitrate", stats.sentBitrate);
        params.put("sentFrameRate", stats.sentFrameRate);
        reportEventAsync("localVideoStats", params, 8012);
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        // rxStreamType is reported to the collector but not dispatched to the app.
        engine.getEventHandlerInternal().dispatchRemoteVideoStats(stats.uid, stats.delay, stats.receivedBitrate, stats.rendererOutputFrameRate);
        Param params = new Param();
        params.put("uid", stats.uid);
        params.put("delay", stats.delay);
        params.put("receivedBitrate", stats.receivedBitrate);
        params.put("rendererOutputFrameRate", stats.rendererOutputFrameRate);
        params.put("rxStreamType", stats.rxStreamType);
        reportEventAsync("remoteVideoStats", params, 8023);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // The leave summary is reported synchronously through TKLog.report rather than the data
        // collector, and is skipped when stats is null.
        if (stats != null) {
            Param params = new Param();
            params.put("duration", stats.totalDuration);
            params.put("txBytes", stats.txBytes);
            params.put("rxBytes", stats.rxBytes);
            TKLog.report(8601, params);
        }
    }

    @Override
    public void onConnectionBanned() {
        reportEventAsync("connectionBanned", true, 8007);
    }

    @Override
    public void onConnectionInterrupted() {
        reportEventAsync("connectionInterrupted", true, 8005);
    }

    @Override
    public void onConnectionLost() {
        reportEventAsync("connectionLost", true, 8006);
    }

    /**
     * 上报sdk统计数据
     */
    @Override
    public void onRtcStats(RtcStats stats) {
        // Payload keys differ from the SDK field names in places, e.g. txAudioKBitRate is stored
        // as txAudioKBitrate and users as userCount.
        Param params = new Param();
        params.put("duration", stats.totalDuration);
        params.put("txBytes", stats.txBytes);
        params.put("rxBytes", stats.rxBytes);
        params.put("txAudioKBitrate", stats.txAudioKBitRate);
        params.put("rxAudioKBitrate", stats.rxAudioKBitRate);
        params.put("txVideoKBitrate", stats.txVideoKBitRate);
        params.put("rxVideoKBitrate", stats.rxVideoKBitRate);
        params.put("userCount", stats.users);
        params.put("cpuAppUsage", stats.cpuAppUsage);
        params.put("cpuTotalUsage", stats.cpuTotalUsage);
        reportEventAsync("rtcStats", params, 8028);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // No room id is known here, so 0L is passed where the channel handler passes the parsed
        // channel id.
        engine.getEventHandlerInternal().dispatchNetworkQuality(uid, 0L, txQuality, rxQuality);
        Param params = new Param();
        params.put("uid", uid);
        params.put("txQuality", txQuality);
        params.put("rxQuality", rxQuality);
        reportEventAsync("network", params, 8010);
    }
}
