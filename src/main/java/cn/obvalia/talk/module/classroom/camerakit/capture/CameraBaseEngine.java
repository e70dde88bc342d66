/*
 * Shared base of the camera engines. Every public call is posted to a single HandlerThread named
 * "CameraEngine", so settings, start and dispose run one at a time in the order they were made,
 * and subclasses do their camera work in doStart and doStop on that thread. Frames from a subclass
 * go through deliverI420 or deliverNV21, which run the optional filter first and then the frame
 * callback on the same array. Operation results and open failures are posted to ThreadHelper.
 * dispose stops the camera, clears every reference and ends the thread.
 */
package cn.obvalia.talk.module.classroom.camerakit.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;
import cn.obvalia.talk.module.classroom.rtc.utils.ThreadHelper;

abstract class CameraBaseEngine implements CameraEngine {

    /**
     * Assigned on the engine thread by the first runnable the constructor posts, so it is valid
     * only for work posted after it.
     */
    Context context;
    private HandlerThread handlerThread;
    private Handler handler;
    private CameraEngine.Callback callback;
    /**
     * Default params are set at construction and replaced by setCaptureParams; size, facing and
     * buffer type are all read from here.
     */
    CaptureParams captureParams;
    private CameraEngine.Filter filter;
    private WindowManager windowManager;
    private OpenCameraFailureCallback failureCallback;

    /**
     * Initialisation is posted and not done inline, so the fields are written on the engine
     * thread, and because the queue runs in order any later posted start sees them set.
     */
    CameraBaseEngine(Context context) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                CameraBaseEngine.this.context = context.getApplicationContext();
                CameraBaseEngine.this.captureParams = new CaptureParams.Builder().build();
            }
        });
    }

    abstract void doStart(Result result);

    abstract void doStop(Result result);

    /**
     * Posted to ThreadHelper so the failure callback does not run on the camera or engine thread.
     */
    void reportError(final Throwable throwable) {
        ThreadHelper.post(() -> notifyOpenFailure(throwable));
    }

    /**
     * The filter runs first and may change the bytes in place, so the callback gets the filtered
     * frame. Only BYTE delivers it; BUFFER and TEXTURE report an error for each frame, and any
     * throw is logged and the frame dropped.
     */
    void deliverI420(byte[] i420, int rotation) {
        try {
            runFilter(i420, rotation, PixelFormat.I420);
            if (callback != null) {
                // TODO: expand 其它模式
                if (getBufferType() == BufferType.BYTE) {
                    callback.onFrame(i420, getPreviewWidth(), getPreviewHeight(), rotation, PixelFormat.I420);
                } else if (getBufferType() == BufferType.BUFFER) {
                    reportError(new RuntimeException("not impl "));
                } else if (getBufferType() == BufferType.TEXTURE) {
                    reportError(new RuntimeException("not impl"));
                } else {
                    reportError(new RuntimeException("not support"));
                }
            }
        } catch (Throwable throwable) {
            CameraLog.error("capture i420 data error", throwable);
        }
    }

    void deliverNV21(byte[] nv21, int rotation) {
        try {
            runFilter(nv21, rotation, PixelFormat.NV21);
            if (callback != null) {
                // TODO: expand 其它模式
                if (getBufferType() == BufferType.BYTE) {
                    callback.onFrame(nv21, getPreviewWidth(), getPreviewHeight(), rotation, PixelFormat.NV21);
                } else if (getBufferType() == BufferType.BUFFER) {
                    reportError(new RuntimeException("not  impl"));
                } else if (getBufferType() == BufferType.TEXTURE) {
                    reportError(new RuntimeException("not impl  "));
                } else {
                    reportError(new RuntimeException("not support "));
                }
            }
        } catch (Throwable throwable) {
            CameraLog.error("capture nv21 data error", throwable);
        }
    }

    /**
     * A null result means the caller wants no answer, so nothing is posted.
     */
    void notifyResult(final Result result, final boolean success) {
        if (result != null) {
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    result.onResult(success);
                }
            });
        }
    }

    private void storeFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * A throwing filter is logged and the frame still goes on to the callback unchanged from that
     * point.
     */
    private void runFilter(byte[] buffer, int rotation, PixelFormat format) {
        try {
            if (filter != null) {
                filter.onFilter(buffer, getPreviewWidth(), getPreviewHeight(), rotation, format);
            }
        } catch (Throwable error) {
            CameraLog.error("perform filter error", error);
        }
    }

    /**
     * Created lazily, so the thread starts with the first post and is created again if a post
     * comes after stopCameraThread.
     */
    private void ensureHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("CameraEngine");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * Synchronized with postToEngine, so a post cannot see the handler between its removal and the
     * thread quitting.
     */
    private synchronized void stopCameraThread() {
        if (handler != null) {
            // Drops any work still queued, including calls made after dispose was posted.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        CameraLog.debug("stopCameraThread: camera thread stopped");
    }

    /**
     * Each public setter and action goes through here, which gives them one thread and one order.
     */
    private synchronized void postToEngine(Runnable action) {
        ensureHandlerThread();
        handler.post(action);
    }

    @Override
    public final void setCaptureParams(final CaptureParams captureParams) {
        postToEngine(() -> storeCaptureParams(captureParams));
    }

    private void storeCaptureParams(CaptureParams captureParams) {
        this.captureParams = captureParams;
    }

    /**
     * Read per frame, so a buffer type change from setCaptureParams applies to the next delivered
     * frame.
     */
    private BufferType getBufferType() {
        return captureParams.getBufferType();
    }

    int getPreviewWidth() {
        return captureParams.getCameraSize().getWidth();
    }

    int getPreviewHeight() {
        return captureParams.getCameraSize().getHeight();
    }

    boolean isBackCamera() {
        return captureParams.getCameraFace() == CameraFace.BACK;
    }

    boolean isFrontCamera() {
        return captureParams.getCameraFace() == CameraFace.FRONT;
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Combines the display rotation, the camera facing and the sensor orientation given by the
     * subclass into the rotation reported with frames.
     */
    int calculateOrientation(int orientation) {
        return CameraUtils.computeImageRotation(getWindowManager(), isBackCamera(), orientation);
    }

    private void notifyOpenFailure(final Throwable error) {
        // Read once into a local so the check and the call use the same callback.
        OpenCameraFailureCallback cb = failureCallback;
        if (cb != null) {
            cb.onOpenCameraFailure(error);
        }
    }

    /**
     * Stops the camera through the subclass first, then tells the frame callback it was released,
     * clears every reference, and stops the thread last because this method itself runs on it.
     */
    private void disposeEngine(Result result) {
        CameraLog.debug("onDispose: camera release begin");
        doStop(result);
        if (callback != null) {
            callback.onReleased();
        }
        failureCallback = null;
        windowManager = null;
        callback = null;
        filter = null;
        context = null;
        captureParams = null;
        CameraLog.debug("onDispose: camera release finish");
        stopCameraThread();
    }

    @Override
    public final void dispose(final Result result) {
        postToEngine(() -> disposeEngine(result));
    }

    /**
     * Runs on the engine thread after any settings posted before start2.
     */
    private void startEngine(Result result) {
        CameraLog.debug("onStart: camera launch begin");
        doStart(result);
        CameraLog.debug("onStart: camera launch finish");
    }

    @Override
    public final void start2(final Result result) {
        postToEngine(() -> startEngine(result));
    }

    private void storeCallback(Callback callback) {
        this.callback = callback;
    }

    private void storeFailureCallback(OpenCameraFailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    @Override
    public void setOpenCameraFailureCallback(OpenCameraFailureCallback failureCallback) {
        postToEngine(() -> storeFailureCallback(failureCallback));
    }

    @Override
    public void setFilter(Filter filter) {
        postToEngine(() -> storeFilter(filter));
    }

    @Override
    public void setCallback(Callback callback) {
        postToEngine(() -> storeCallback(callback));
    }
}
