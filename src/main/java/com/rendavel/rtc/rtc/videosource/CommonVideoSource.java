/*
 * Base for camera sources that both hand frames to a subclass on a background thread and draw them
 * to an optional render view. openCamera lazily starts the sink thread, and onFrame posts a copy
 * of each frame there for processFrame while rendering the original on the caller's thread.
 * onComplete tears the thread down so the next openCamera builds a new one. rotationChanged turns
 * the screen orientation into deviceRotation, which sets the preview angle when no override, front
 * camera or mirror support applies.
 */
package com.rendavel.rtc.rtc.videosource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.rendavel.rtc.camerakit.capture.CameraEngine;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.constants.RotationDevice;

abstract class CommonVideoSource extends BaseVideoSource {
    private volatile HandlerThread sinkThread;
    private volatile Handler sinkHandler;
    private volatile FISORenderView renderView;
    private volatile int lastWidth, lastHeight, deviceRotation;
    /**
     * A value of zero or more replaces the computed preview angle; onComplete resets it to -1.
     */
    public volatile int rotationOverride = -1;
    private volatile boolean renderEnabled = true;

    CommonVideoSource(Context context, int orientation, boolean isFront, boolean isMirrorSupported) {
        super(context, isFront, isMirrorSupported);
        rotationChanged(orientation);
    }

    @Override
    public void openCamera(CameraEngine.Result result) {
        // Reset so the first frame after opening always pushes its size to the render view.
        lastWidth = -1;
        lastHeight = -1;
        if (sinkThread == null) {
            sinkThread = new HandlerThread("CameraSink");
            sinkThread.start();
        }
        if (sinkHandler == null) {
            sinkHandler = new Handler(sinkThread.getLooper());
        }
        super.openCamera(result);
    }

    abstract void processFrame(byte[] data, PixelFormat format, int width, int height, int degree);

    private void dispatchFrame(byte[] data, PixelFormat format, int width, int height, int degree) {
        processFrame(data, format, width, height, degree);
    }

    public void setRenderView(FISORenderView beautyVideoView) {
        this.renderView = beautyVideoView;
        CameraLog.d("setBeautyVideoView: beautyVideoView valid: " + (beautyVideoView != null));
    }

    @Override
    public final void onFrame(byte[] data, int width, int height, int degree, PixelFormat format) {
        if (sinkHandler != null) {
            // The posted task gets its own copy, so the caller reusing data after onFrame returns
            // cannot alter a queued frame; with no handler the subclass gets nothing, but
            // rendering still runs.
            byte[] dst = new byte[data.length];
            System.arraycopy(data, 0, dst, 0, data.length);
            sinkHandler.post(() -> dispatchFrame(dst, format, width, height, degree));
        }
        FISORenderView view = renderView;
        if (view != null && renderEnabled) {
            if (lastWidth != width || lastHeight != height) {
                view.setFrameSize(width, height);
                lastWidth = width;
                lastHeight = height;
            }
            int degreeOverride = -1;
            // Example: with no override, a back camera without mirror support and deviceRotation
            // of -90 renders at (360 - 90) % 360 = 270.
            if (rotationOverride >= 0) degreeOverride = rotationOverride;
            else if (isFrontCamera() || isMirrorSupported()) degreeOverride = 270;
            else degreeOverride = (360 + deviceRotation) % 360;
            view.renderFrame(data, format, degreeOverride);
        }
    }


    @Override
    public void onComplete() {
        super.onComplete();
        if(sinkHandler != null){
            // Queued frames are dropped before the thread quits.
            sinkHandler.removeCallbacksAndMessages(null);
            sinkHandler = null;
        }
        if(sinkThread != null){
            sinkThread.quit();
            sinkThread = null;
        }
        renderView = null;
        lastWidth = lastHeight = -1;
        rotationOverride = -1;
        CameraLog.d("onDataComplete: resource released");
    }


    @Override
    void rotationChanged(int rotation) {
        super.rotationChanged(rotation);
        // Only 0 to 3 are accepted; other values are logged and leave deviceRotation unchanged.
        // For 1 with a device rotation of 90, deviceRotation becomes 270 - 90 = 180.
        if (rotation > 3 || rotation < 0) {
            CameraLog.e("rotationChanged: rotation not support: " + rotation);
        } else {
            if (rotation == 0) {
                deviceRotation = -RotationDevice.INSTANCE.getRotation();
            } else if (rotation == 1) {
                deviceRotation = 270 - RotationDevice.INSTANCE.getRotation();
            } else if (rotation == 2) {
                deviceRotation = 180 - RotationDevice.INSTANCE.getRotation();
            } else if (rotation == 3) {
                deviceRotation = 90 - RotationDevice.INSTANCE.getRotation();
            }
        }
    }
}
