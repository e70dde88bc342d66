package com.rendavel.audiosource;

/**
 * 一帧采集到的 PCM 数据及其格式。
 */
public class AudioSourceFrame {
    private final byte[] data;
    private final int size;
    private final int sampleRate;
    private final int channels;
    private final int sampleFormat;
    private final long timestampMs;

    public AudioSourceFrame(byte[] data, int size, int sampleRate, int channels, int sampleFormat, long timestampMs) {
        this.data = data;
        this.size = size;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.sampleFormat = sampleFormat;
        this.timestampMs = timestampMs;
    }

    public byte[] getData() {
        return data;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Bytes of PCM data in this frame. */
    public int getLength() {
        return size;
    }

    /** Bytes per sample of one channel. */
    public int getBytesPerSample() {
        return sampleFormat;
    }

    /** Samples per channel in this frame. */
    public int getSamples() {
        return size / (sampleFormat * channels);
    }
}
