/*
 * Splits each camera frame two ways. A copy is posted to a dedicated "CameraSink" handler thread
 * that calls the subclass's dispatchFrame, while the original bytes go straight to an optional
 * preview view on the calling thread. startCamera creates the sink thread before the camera
 * starts, and onReleased drops pending frames and quits the thread. Display rotation changes from
 * the base class become a preview rotation in degrees. An explicit previewRotation set by a
 * subclass takes priority over it.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraEngine;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderView;

/**
 * video source with local preview rendering and frame dispatching
 */
abstract class CommonVideoSource extends BaseVideoSource {

    private volatile Handler sinkHandler;
    private volatile HandlerThread sinkThread;
    private volatile FISORenderView renderView;
    /**
     * Preview rotation in degrees derived from the display rotation in onRotationChanged.
     */
    private volatile int orientationDegrees;
    private volatile int lastHeight;
    private volatile int lastWidth;

    /**
     * Explicit preview rotation in degrees; -1 means none, so the front/mirror or display-derived
     * value is used instead. onReleased resets it to -1.
     */
    public volatile int previewRotation = -1;

    private volatile boolean renderEnabled = true;

    /**
     * init source
     *
     * @param context  context
     * @param rotation rotation
     * @param mirror   true if mirror
     */
    CommonVideoSource(Context context, int rotation, boolean frontCamera, boolean mirror) {
        super(context, frontCamera, mirror);
        // Runs the override chain from the constructor, so subclass overrides execute before their
        // own fields are set. RendavelVideoSource's version therefore sees a null consumer here.
        onRotationChanged(rotation);
    }

    private void forwardFrame(byte[] data, PixelFormat pixelFormat,
                              int width, int height, int rotation) {
        dispatchFrame(data, pixelFormat, width, height, rotation);
    }

    /**
     * With no render view, the callback is answered at once with null instead of an image.
     */
    public void captureScreen(CaptureScreenCallback captureScreenCallback) {
        if (null != renderView) {
            renderView.captureScreen(captureScreenCallback);
        } else if (null != captureScreenCallback) {
            captureScreenCallback.onScreenCaptured(null);
        }
    }

    public void setRenderView(FISORenderView renderView) {
        this.renderView = renderView;
        CameraLog.debug("setBeautyVideoView: beautyVideoView valid: "
                + (null != renderView));
    }

    public void enableRender() {
        renderEnabled = true;
    }

    public void disableRender() {
        renderEnabled = false;
    }

    abstract void dispatchFrame(byte[] data, PixelFormat pixelFormat, int width, int height, int orientation);

    @Override
    final public void onFrame(byte[] data, int width, int height, int orientation, PixelFormat pixelFormat) {
        if (null != sinkHandler) {
            // The sink thread gets its own copy because the same array is also fed to the preview
            // below, while dispatchFrame reads it later on another thread.
            byte[] newData = new byte[data.length];
            System.arraycopy(data, 0, newData, 0, data.length);
            sinkHandler.post(() -> forwardFrame(newData, pixelFormat, width, height, orientation));
        }

        FISORenderView view = renderView;
        if (null != view && renderEnabled) {
            // The view is resized only when the frame size changes. startCamera and onReleased set
            // the stored size to -1, so the first frame of a session always resizes it.
            if (lastWidth != width || lastHeight != height) {
                view.updateSize(width, height);
                lastWidth = width;
                lastHeight = height;
            }

            // Rotation priority is an explicit previewRotation first, then 270 for a front or
            // mirrored camera, then the degrees derived from the display.
            if (this.previewRotation >= 0) {
                view.feedData(data, pixelFormat, previewRotation);
            } else {
                if (isFrontCamera() || isMirror()) {
                    view.feedData(data, pixelFormat, 270);
                } else {
                    view.feedData(data, pixelFormat, orientationDegrees);
                }
            }
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();

        // Queued frames are removed before the thread quits, so no pending dispatchFrame runs
        // after release.
        if (null != sinkHandler) {
            sinkHandler.removeCallbacksAndMessages(null);
            sinkHandler = null;
        }

        if (null != sinkThread) {
            sinkThread.quit();
            sinkThread = null;
        }

        this.renderView = null;
        this.lastWidth = -1;
        this.lastHeight = -1;
        this.previewRotation = -1;

        CameraLog.debug("onDataComplete: resource released");
    }

    @Override
    void onRotationChanged(int rotation) {
        super.onRotationChanged(rotation);
        if (rotation == Surface.ROTATION_0) {
            this.orientationDegrees = 0;
        } else if (rotation == Surface.ROTATION_90) {
            this.orientationDegrees = 270;
        } else if (rotation == Surface.ROTATION_180) {
            this.orientationDegrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            this.orientationDegrees = 90;
        } else {
            CameraLog.verbose("rotationChanged: rotation not support: " + rotation);
        }
    }

    @Override
    public void startCamera(CameraEngine.Result result) {
        this.lastWidth = -1;
        this.lastHeight = -1;

        // The thread and handler are created only when missing, so repeated starts reuse them
        // until onReleased quits them.
        if (null == sinkThread) {
            sinkThread = new HandlerThread("CameraSink");
            sinkThread.start();
        }

        if (null == sinkHandler) {
            sinkHandler = new Handler(sinkThread.getLooper());
        }

        super.startCamera(result);
    }
}
