/*
 * Callback contract for room, media, error and statistics events from an RTC engine;
 * RTCEventHandlerInternal implements every method below.
 */
package com.rendavel.rtc.rtc;

public interface RTCEventHandler {

    void onAudioQuality(long uid, int quality, short delay, short lost);

    void onNetworkQuality(long uid, long roomId, int upStream, int downStream);

    void onPeerEnter(long peerId);

    void onError(boolean isFatal, int errorCode, String errorMsg);

    void onLeaveRoom();

    void onFirstLocalVideoFrame(int width, int height);

    void onAudioMixingFinished();

    void onRemoteVideoStarted(long peerId, int width, int height);

    void onVideoSizeChanged(long uid, int width, int height);

    /**
     * Has an empty default body, so it is the one callback implementers may leave out.
     */
    default void onAudioMixingStateChanged(int state, int reason){};

    void onJoinRoom();

    void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate);

    void onLocalVideoStats(int sentBitrate, int sentFrameRate);
}
