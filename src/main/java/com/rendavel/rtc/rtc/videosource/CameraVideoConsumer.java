/*
 * Receives processed camera frames on the sink thread, plus rotation updates from the video
 * source.
 */
package com.rendavel.rtc.rtc.videosource;

import com.rendavel.rtc.camerakit.capture.PixelFormat;

/**
 * 摄像头输入
 */
public interface CameraVideoConsumer {
    void onFrame(byte[] data, int width, int height, PixelFormat pixelFormat);

    void onSdkRotation(int rotation);
}
