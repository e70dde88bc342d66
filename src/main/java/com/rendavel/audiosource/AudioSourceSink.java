/*
 * Callback pair through which captured PCM frames and errors are delivered.
 */
package com.rendavel.audiosource;

/**
 * 接收外部音频源采集到的 PCM 帧与错误回调。
 */
public interface AudioSourceSink {
    void onFrame(AudioSourceFrame frame);

    void onError(int code, String message);
}
