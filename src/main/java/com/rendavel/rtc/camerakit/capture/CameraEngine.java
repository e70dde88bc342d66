/*
 * Contract for a camera back end: start and stop report success through Result, while frames reach
 * a Callback with size, rotation and pixel format and can be handed to a Filter.
 */
package com.rendavel.rtc.camerakit.capture;

import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;

public interface CameraEngine {
    void startCamera(Result result);
    void stopCamera(Result result);

    void setFilter(Filter filter);
    void setFrameCallback(Callback callback);
    void setCaptureParams(CaptureParams params);
    void setFailureCallback(OpenCameraFailureCallback callback);

    interface Result{
        void onResult(boolean success);
    }

    interface Callback {
        void onFrame(byte[] data, int width, int height, int degree, PixelFormat format);
        void onComplete();
    }

    interface Filter{
        void filterFrame(byte[] data, int width, int height, int degree, PixelFormat format);
    }
}
