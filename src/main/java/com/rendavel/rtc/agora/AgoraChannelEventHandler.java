/*
 * Receives per-channel callbacks from the Agora SDK and passes them on to the owning
 * RTCEngineAgora. Join, rejoin and leave go to the engine's channel bookkeeping. Network quality,
 * remote video state and user join or offline go to the engine's event handler. Before that, the
 * uid is widened to an unsigned value and the channel id is parsed as a long, so a channel id that
 * is not numeric makes Long.parseLong throw. Network quality is also packed into a Param and
 * reported asynchronously through the data-collected callback held in the engine's options.
 */
package com.rendavel.rtc.agora;

import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.obvalia.log.Param;

import io.agora.rtc.IRtcChannelEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;

public class AgoraChannelEventHandler extends IRtcChannelEventHandler {

    /**
     * Owning engine; it supplies the channel join/leave bookkeeping, the event handler, and the
     * options that carry the data-collection callback.
     */
    private final RTCEngineAgora engine;

    public AgoraChannelEventHandler(RTCEngineAgora engine) {
        this.engine = engine;
    }

    /**
     * Tags the event with "agora" and drops it silently when the engine, its options or the
     * callback is missing, so data collection is optional.
     */
    private void reportEvent(int event, Param param) {
        if (engine == null) {
            return;
        }
        RtcEngineOptions options = engine.options;
        if (options == null) {
            return;
        }
        OnDataCollectedCallback callback = options.getDataCollectedCallback();
        if (callback == null) {
            return;
        }
        callback.onDataCollected("agora", event, param);
    }

    private void reportEventAsync(Param param, int event) {
        // The lambda reads param later on another thread, so callers should not modify the Param
        // after handing it over.
        ThreadHelper.runAsync(() -> reportEvent(event, param));
    }

    @Override
    public void onJoinChannelSuccess(RtcChannel rtcChannel, int uid, int elapsed) {
        // A rejoin below takes the same path, so the engine sees a reconnection as another join.
        engine.onChannelJoined(rtcChannel.channelId());
    }

    @Override
    public void onLeaveChannel(RtcChannel rtcChannel, IRtcEngineEventHandler.RtcStats rtcStats) {
        engine.onChannelLeft(rtcChannel.channelId());
    }

    @Override
    public void onNetworkQuality(RtcChannel channel, int uid, int txQuality, int rxQuality) {
        // Agora uids are unsigned 32-bit values
        long rtcUid = uid;
        if (uid < 0) {
            // Masking the long keeps the low 32 bits; for example uid -1 becomes 4294967295, while
            // non-negative uids pass through unchanged.
            rtcUid = rtcUid & 0xFFFFFFFFL;
        }

        // The handler is told synchronously, and the same values are then queued for data
        // collection under event code 8035.
        engine.getEventHandler().onNetworkQuality(rtcUid, Long.parseLong(channel.channelId()), txQuality, rxQuality);
        Param param = new Param();
        param.put("uid", rtcUid);
        param.put("txQuality", txQuality);
        param.put("rxQuality", rxQuality);
        param.put("roomID", Long.parseLong(channel.channelId()));
        reportEventAsync(param, 8035);
    }

    @Override
    public void onRejoinChannelSuccess(RtcChannel rtcChannel, int uid, int elapsed) {
        engine.onChannelJoined(rtcChannel.channelId());
    }

    @Override
    public void onFirstRemoteVideoFrame(RtcChannel rtcChannel, int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onRemoteVideoStateChanged(RtcChannel rtcChannel, int uid, int state, int reason, int elapsed) {
        long rtcUid = uid;
        if (uid < 0) {
            rtcUid = rtcUid & 0xFFFFFFFFL;
        }
        // Argument order here is channel id first, then uid, unlike onUserJoined and
        // onUserOffline.
        engine.getEventHandler().onRemoteVideoStateChanged(Long.parseLong(rtcChannel.channelId()), rtcUid, state, reason, elapsed);
    }

    @Override
    public void onUserJoined(RtcChannel rtcChannel, int uid, int elapsed) {
        long rtcUid = uid;
        if (uid < 0) {
            rtcUid = rtcUid & 0xFFFFFFFFL;
        }
        // The same unsigned widening as in onNetworkQuality applies, so the handler receives uids
        // in the range 0..4294967295.
        engine.getEventHandler().onUserJoined(rtcUid, Long.parseLong(rtcChannel.channelId()));
    }

    @Override
    public void onUserOffline(RtcChannel rtcChannel, int uid, int reason) {
        long rtcUid = uid;
        if (uid < 0) {
            rtcUid = rtcUid & 0xFFFFFFFFL;
        }
        engine.getEventHandler().onUserOffline(rtcUid, Long.parseLong(rtcChannel.channelId()));
    }
}
