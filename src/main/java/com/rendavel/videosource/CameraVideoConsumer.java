package com.rendavel.videosource;

import com.rendavel.video.capture.PixelFormat;

/**
 * 视频帧数据接收器
 */
public interface CameraVideoConsumer {

    /**
     *
     * @param frame         视频帧数据
     * @param width         视频帧宽度
     * @param height        视频帧高度
     * @param pixelFormat   视频帧格式
     */
    void onFrame(byte[] frame, int width, int height, PixelFormat pixelFormat);


    /**
     * Receives the sdk rotation computed as (270 - rotationOffset) % 360, one of 0, 90, 180 or
     * 270.
     */
    void onRotationChanged(int rotation);
}
