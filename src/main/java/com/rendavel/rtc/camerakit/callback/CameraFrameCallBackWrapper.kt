/*
 * Exposes a settable callback for camera-open failure and a read-only callback for the first local
 * video frame.
 */
package com.rendavel.rtc.camerakit.callback

import com.rendavel.video.callback.OnFirstLocalVideoFrameCallback
import com.rendavel.video.callback.OpenCameraFailureCallback

interface CameraFrameCallBackWrapper {

    fun setOpenFailureCallback(callback: OpenCameraFailureCallback?)
    fun getOpenFailureCallback(): OpenCameraFailureCallback?

    fun getFirstFrameCallback(): OnFirstLocalVideoFrameCallback?
}
