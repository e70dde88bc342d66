package com.rendavel.video.capture.interfaces;

import com.rendavel.video.capture.PixelFormat;

public interface CameraEngineCallback {
    /**
     * Timestamp is compared against System.currentTimeMillis() by the base source, so engines
     * feeding it must supply milliseconds despite the parameter name there.
     */
    void onFrameAvailable(byte[] data, int width, int height, PixelFormat pixelFormat, long timestamp);

    /**
     * 采集错误回调
     * @param e 异常
     * @return true: 已处理；false: 未处理
     */
    boolean onError(Throwable e);

    /**
     * 摄像头关闭回调
     */
    void onCameraClosed();
}
