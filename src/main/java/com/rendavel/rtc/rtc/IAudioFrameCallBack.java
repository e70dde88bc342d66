/*
 * Receives raw audio bytes with buffer size, sample rate, channel count and frame count.
 */
package com.rendavel.rtc.rtc;

public interface IAudioFrameCallBack {
    void onAudioFrame(byte[] audio, int bufferSize, int sampleRate, int numberOfChannels, int numberOfFrames);
}
