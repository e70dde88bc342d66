/*
 * Contract for a camera capture engine: callers set capture parameters and a frame/error/close
 * callback, then drive start, pause, resume and stop, each reporting success or failure through a
 * Result.
 */
package com.rendavel.video.capture.interfaces;

import com.rendavel.video.capture.CaptureParams;

public interface CameraEngine {
    /**
     * 设置采集参数
     */
    void setParams(CaptureParams captureParams);

    /**
     * 设置采集回调
     */
    void setCallback(CameraEngineCallback callback);


    /**
     * 启动采集
     */
    void start2(Result callback);

    /**
     * 恢复采集
     */
    void resume(Result callback);

    /**
     * 暂停采集
     */
    void pause(Result callback);

    /**
     * 停止采集
     */
    void stop(Result callback);
}
