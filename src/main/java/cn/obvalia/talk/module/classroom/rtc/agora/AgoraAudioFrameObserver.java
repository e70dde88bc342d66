/*
 * Taps Agora's raw audio callbacks and forwards only the locally recorded frames to the owning
 * engine. Playback, mixed and per-user pre-mixing frames are ignored.
 */
package cn.obvalia.talk.module.classroom.rtc.agora;

import cn.obvalia.talk.module.classroom.rtc.BaseRTCEngine;

import io.agora.rtc.IAudioFrameObserver;

public class AgoraAudioFrameObserver implements IAudioFrameObserver {

    /**
     * Held as RTCEngineAgora but read through its BaseRTCEngine type, where dispatchRecordFrame is
     * called.
     */
    private final RTCEngineAgora engine;

    public AgoraAudioFrameObserver(RTCEngineAgora engine) {
        this.engine = engine;
    }

    @Override
    public boolean onRecordFrame(byte[] audioFrame, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
        BaseRTCEngine baseEngine = this.engine;
        // Skipped if the constructor was given null. The method still returns true either way,
        // while the three other callbacks always return false.
        if (baseEngine != null) {
            baseEngine.dispatchRecordFrame(audioFrame, numOfSamples, bytesPerSample, channels, samplesPerSec);
        }
        return true;
    }

    @Override
    public boolean onPlaybackFrame(byte[] audioFrame, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
        return false;
    }

    @Override
    public boolean onMixedFrame(byte[] audioFrame, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
        return false;
    }

    @Override
    public boolean onPlaybackFrameBeforeMixing(byte[] audioFrame, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec, int uid) {
        return false;
    }
}
