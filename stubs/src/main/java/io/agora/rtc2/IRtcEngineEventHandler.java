// Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk, package io.agora.rtc2): its engine is native
// media code and a remote RTC service, neither of which runs on this JVM. Only the members this app calls.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /**
     * Carries only some of the SDK's RtcStats fields; figures such as last-mile delay, packet-loss
     * rates and memory usage are absent.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int users;
        public double cpuAppUsage;
        public double cpuTotalUsage;
    }

    /**
     * Only the sent bitrate and frame rate of the SDK's much larger LocalVideoStats.
     */
    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
    }

    /**
     * Only five of the SDK's RemoteVideoStats fields.
     */
    public static class RemoteVideoStats {
        public int uid;
        public int delay;
        public int receivedBitrate;
        public int rendererOutputFrameRate;
        public int rxStreamType;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onUserMuteVideo(int uid, boolean muted) {}
    public void onError(int err) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onConnectionBanned() {}
    public void onConnectionInterrupted() {}
    public void onConnectionLost() {}
    public void onAudioEffectFinished(int soundId) {}
    public void onAudioMixingFinished() {}
    public void onAudioMixingStateChanged(int state, int reason) {}
    public void onAudioQuality(int uid, int quality, short delay, short lost) {}
    public void onAudioRouteChanged(int routing) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onCameraReady() {}
    public void onFirstLocalAudioFramePublished(int elapsed) {}
    public void onFirstLocalVideoFrame(Constants.VideoSourceType source, int width, int height, int elapsed) {}
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onLastmileQuality(int quality) {}
    public void onLocalAudioStateChanged(int state, int error) {}
    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {}
    public void onMediaEngineLoadSuccess() {}
    public void onMediaEngineStartCallSuccess() {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onRtcStats(RtcStats stats) {}
    public void onVideoSizeChanged(Constants.VideoSourceType source, int uid, int width, int height, int rotation) {}
    public void onVideoStopped() {}
}
