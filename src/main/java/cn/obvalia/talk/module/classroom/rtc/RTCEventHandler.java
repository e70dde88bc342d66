/*
 * Listener for engine events: joining the room, errors, network quality, users and peers arriving
 * or leaving, remote video state and stats, video size, the first local frame, audio state and the
 * end of audio mixing. RTCEventHandlerInternal implements it to pass each event on to registered
 * handlers on the main thread.
 */
package cn.obvalia.talk.module.classroom.rtc;

public interface RTCEventHandler {
    void onJoinRoom();
    void onError(boolean retry, int err, String msg);
    void onNetworkQuality(int uplink, int downlink);
    void onUserJoined(long puid, long delay);
    void onUserLeft(long puid, long delay);
    void onRemoteVideoStateChanged(long puid, long state, int clarity, int reason);
    void onVideoSizeChanged(int type, int state, short clarity, short reason);
    void onFirstLocalVideoFrame(int clarity, int reason);
    /**
     * Peer ids arrive as a signed int; RTCEventHandlerInternal logs them as unsigned 32-bit
     * values.
     */
    void onPeerJoined(int peerId);
    void onPeerOffline(int peerId);

    void onAudioStateChanged(int oldState, int newState, int volume, int reason);
    void onAudioMixingFinished();
    void onRemoteStatsUpdated(long delay, long clarity, int bitrate, int packetsLost, int jitter);

}
