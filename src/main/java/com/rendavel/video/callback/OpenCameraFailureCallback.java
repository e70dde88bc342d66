/*
 * Callback receiving the Throwable reported when opening the camera fails.
 */
package com.rendavel.video.callback;

public interface OpenCameraFailureCallback {
    void onOpenCameraFailure(Throwable error);
}
