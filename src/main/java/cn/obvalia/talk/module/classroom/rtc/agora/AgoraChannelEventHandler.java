/*
 * Translates Agora per-channel callbacks into calls on the owning engine, keyed by the channel's
 * id. Join and rejoin both finish the pending join for that channel, and leave destroys it. User,
 * video-state and network callbacks go to the engine's internal event handler, with the channel id
 * parsed as a long room id. Network quality is also sent to the options' data collector through
 * ThreadHelper.
 */
package cn.obvalia.talk.module.classroom.rtc.agora;

import cn.obvalia.talk.module.classroom.rtc.OnDataCollectedCallback;
import cn.obvalia.talk.module.classroom.rtc.utils.ThreadHelper;

import com.obvalia.log.Param;

import io.agora.rtc.IRtcChannelEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;

public class AgoraChannelEventHandler extends IRtcChannelEventHandler {
    private final RTCEngineAgora engine;

    public AgoraChannelEventHandler(RTCEngineAgora engine) {
        this.engine = engine;
    }

    /**
     * Does nothing when the engine, its options or the collector is missing, and tags every event
     * with the source "agora".
     */
    private void reportEvent(int eventId, Param params) {
        if (engine != null && engine.options != null) {
            OnDataCollectedCallback collectedCallback = engine.options.getDataCollectedCallback();
            if (collectedCallback != null) {
                collectedCallback.onDataCollected("agora", eventId, params);
            }
        }
    }

    /**
     * Takes its arguments in the reverse order from reportEvent. It queues the report with
     * ThreadHelper.post instead of calling the collector inside the SDK callback.
     */
    private void reportEventAsync(final Param params, final int eventId) {
        ThreadHelper.post(() -> reportEvent(eventId, params));
    }

    @Override
    public void onJoinChannelSuccess(RtcChannel rtcChannel, final int uid, int elapsed) {
        final String channelId = rtcChannel.channelId();
        engine.postFinishJoinChannel(channelId);
    }

    @Override
    public void onLeaveChannel(RtcChannel rtcChannel, final IRtcEngineEventHandler.RtcStats stats) {
        final String channelId = rtcChannel.channelId();
        engine.postDestroyChannel(channelId);
    }

    @Override
    public void onFirstRemoteVideoFrame(RtcChannel rtcChannel, int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onRejoinChannelSuccess(RtcChannel rtcChannel, final int uid, int elapsed) {
        final String channelId = rtcChannel.channelId();
        engine.postFinishJoinChannel(channelId);
    }

    @Override
    public void onUserJoined(RtcChannel rtcChannel, int uid, int elapsed) {
        // Agora uids are unsigned 32-bit values held in an int, and masking with 0xffffffffL
        // recovers them. For example, -1 becomes 4294967295 while 123 stays 123.
        long userId = uid < 0 ? uid & 0xffffffffL : uid;
        // The channel id must parse as a long, otherwise Long.parseLong throws
        // NumberFormatException out of the callback.
        engine.getEventHandlerInternal().dispatchUserJoined(userId, Long.parseLong(rtcChannel.channelId()));
    }

    @Override
    public void onUserOffline(RtcChannel rtcChannel, int uid, int reason) {
        long userId = uid < 0 ? uid & 0xffffffffL : uid;
        engine.getEventHandlerInternal().dispatchUserLeft(userId, Long.parseLong(rtcChannel.channelId()));
    }

    @Override
    public void onRemoteVideoStateChanged(RtcChannel rtcChannel, int uid, int state, int reason, int elapsed) {
        final long userId = uid < 0 ? uid & 0xffffffffL : uid;
        engine.getEventHandlerInternal().dispatchRemoteStatsUpdated(Long.parseLong(rtcChannel.channelId()), userId, state, reason, elapsed);
    }

    @Override
    public void onNetworkQuality(RtcChannel rtcChannel, int uid, int txQuality, int rxQuality) {
        final long userId = uid < 0 ? uid & 0xffffffffL : uid;
        engine.getEventHandlerInternal().dispatchNetworkQuality(userId, Long.parseLong(rtcChannel.channelId()), txQuality, rxQuality);
        Param params = new Param();
        params.put("uid", userId);
        params.put("txQuality", txQuality);
        params.put("rxQuality", rxQuality);
        params.put("roomID", Long.parseLong(rtcChannel.channelId()));
        reportEventAsync(params, 8035);
    }

}
