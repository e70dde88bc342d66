package com.rendavel.rtc.camerakit.callback

/**
 * Holds the camera open-failure callback and exposes the first-frame callback.
 */
interface CameraFrameCallBackWrapper {

    fun setOpenFailureCallback(callback: OpenCameraFailureCallback?)
    fun getOpenFailureCallback(): OpenCameraFailureCallback?

    fun getFirstFrameCallback(): OnFirstLocalVideoFrameCallback?
}
