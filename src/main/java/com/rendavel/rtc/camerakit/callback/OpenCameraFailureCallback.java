package com.rendavel.rtc.camerakit.callback;

/**
 * 摄像头打开失败回调
 *
 */

public interface OpenCameraFailureCallback {

    /**
     * 失败回调
     *
     * @param exception
     */
    void onFailure(Throwable exception);
}
