/*
 * Holds fixed capture settings and turns them into the android.media constants and the byte size
 * of one frame that a recorder needs.
 */
package com.rendavel.audiosource;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * 外部音频采集参数：48 kHz、单声道、16 位 PCM，每帧 20 ms（1920 字节）。
 */
public class AudioSourceConfig {
    private final int sampleRate;
    private final int channels;
    private final int frameDurationMs;

    public AudioSourceConfig() {
        this(48000, 1, 20);
    }

    public AudioSourceConfig(int sampleRate, int channels, int frameDurationMs) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameDurationMs = frameDurationMs;
    }

    public int getAudioSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getChannelConfig() {
        // Only a count of exactly 2 selects stereo, so 1 or any other value gives the mono config.
        return channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    public int getAudioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    /** Bytes per sample of one channel (16-bit PCM). */
    public int getSampleFormat() {
        return 2;
    }

    public int getFrameSizeInBytes() {
        // Samples per channel are computed first and truncated: 22050 Hz at 10 ms gives 220500 /
        // 1000 = 220, then 220 * channels * 2 bytes; 48000 Hz stereo at 20 ms gives 960 * 2 * 2 =
        // 3840.
        return sampleRate * frameDurationMs / 1000 * channels * getSampleFormat();
    }
}
