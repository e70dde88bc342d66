/*
 * Base for camera engines that moves every lifecycle call onto one private HandlerThread named
 * CameraEngine, so start2, pause, resume, setParams, setCallback and stop run in the order callers
 * issue them. The constructor creates that thread and queues initEngine, which stores the
 * application context and default capture params before any later queued call runs. Subclasses do
 * the actual open, pause, resume and release work in the abstract methods, which are called on the
 * camera thread, and they read size, facing and buffer type from the shared params. Stop releases
 * the camera, reports the outcome, clears the callback, context and params, then tears the thread
 * down.
 */
package com.rendavel.videosource.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.rtc.utils.LocalIdCreator;
import com.rendavel.video.capture.BufferType;
import com.rendavel.video.capture.CameraFace;
import com.rendavel.video.capture.CaptureParams;
import com.rendavel.video.capture.interfaces.CameraEngine;
import com.rendavel.video.capture.interfaces.CameraEngineCallback;
import com.rendavel.video.capture.interfaces.Result;

/**
 * 相机引擎的基类相关实现，主要声明生命周期方法，内部提供各种工具方法。
 * CameraEngine 正常使用时的方法调用顺序为：
 *
 * construct -> setParams -> setCallback -> start2 -> pause/resume -> stop
 */
abstract class CameraBaseEngine implements CameraEngine {

    /**
     * Set by initEngine; null before that task runs and again after finishStop.
     */
    Context context;

    /**
     * Holds defaults from initEngine until setParams replaces them, and is cleared by finishStop.
     */
    CaptureParams params;

    /**
     * Guarded by the object lock because notifyError reads it from a ThreadHelper post while
     * camera-thread tasks write and clear it.
     */
    protected CameraEngineCallback callback;

    /**
     * Created lazily by ensureCameraThread and nulled by quitCameraThread, so the first call
     * posted after a stop builds a fresh thread and handler.
     */
    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Called from handleStart on the camera thread; implementations report success or failure
     * through result.
     */
    abstract void start(Result result);

    abstract void pauseCamera(Result result);

    abstract void resumeCamera(Result result);

    abstract void release(Result result);

    private WindowManager windowManager;

    /**
     * 开启（用于实现 {@link #start2} 实际的启动逻辑）
     */
    private void handleStart(Result result) {
        CameraLog.logWarn("start: camera launch begin");
        start(result);
        CameraLog.logWarn("start: camera launch finish");
    }

    /**
     * 停止 （用于实现 {@link #stop} 方法）
     */
    private void handleStop(Result result) {
        CameraLog.logWarn("stop: camera close begin");
        // finishStop runs from the release callback, so teardown waits until the subclass reports
        // that release is done and passes on its success flag.
        release(aBoolean -> finishStop(result, aBoolean));
    }


    private void finishStop(Result result, boolean success) {
        if (result != null) {
            result.onResult(success);
        }
        // Held so that notifyError cannot deliver onError between onCameraClosed and the clearing
        // of the callback.
        synchronized (this) {
            if (callback != null) {
                callback.onCameraClosed();
            }
            callback = null;
        }
        windowManager = null;
        context = null;
        params = null;

        //shutdown camera thread
        quitCameraThread();
        CameraLog.logWarn("stop: camera close finish");
    }

    private synchronized void quitCameraThread() {
        //remove all callbacks of the handler
        if (handler != null) {
            // Drops every task still queued on this handler, so calls posted after stop that have
            // not yet run are discarded.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // quit looper for handler thread
        if (handlerThread != null) {
            // quit ends the looper without draining it; both fields are nulled so
            // postOnCameraThread can recreate them.
            handlerThread.quit();
            handlerThread = null;
        }
        CameraLog.logWarn("stopCameraThread: camera thread stopped");
    }

    /**
     * 暂停
     */
    private void handlePause(Result result) {
        CameraLog.logWarn("pause: camera pause begin");
        pauseCamera(result);
        CameraLog.logWarn("pause: camera pause finish");
    }

    /**
     * 恢复
     */
    private void handleResume(Result result) {
        CameraLog.logWarn("resume: camera resume begin");
        resumeCamera(result);
        CameraLog.logWarn("resume: camera resume finish");
    }

    /**
     * model 内部实现的初始化方法
     * @param context 业务层的请求上下文
     */
    CameraBaseEngine(Context context) {
        ensureCameraThread();
        // Queued rather than run inline so context and default params are set on the camera thread
        // ahead of every call posted later.
        handler.post(() -> initEngine(context));
    }

    @Override
    public final void start2(Result result) {
        postOnCameraThread(() -> handleStart(result));
    }

    @Override
    public final void stop(Result result) {
        postOnCameraThread(() -> handleStop(result));
    }

    @Override
    public final void setParams(CaptureParams params) {
        postOnCameraThread(() -> applyParams(params));
    }

    @Override
    public void setCallback(CameraEngineCallback callback) {
        postOnCameraThread(() -> applyCallback(callback));
    }

    @Override
    public final void pause(Result result) {
        postOnCameraThread(() -> handlePause(result));
    }

    @Override
    public final void resume(Result result) {
        postOnCameraThread(() -> handleResume(result));
    }

    /**
     * Synchronized with quitCameraThread so a thread check and post cannot interleave with
     * teardown.
     */
    private synchronized void postOnCameraThread(Runnable task) {
        ensureCameraThread();
        handler.post(task);
    }

    private void applyParams(CaptureParams params) {
        this.params = params;
    }

    /**
     * Delivers the outcome through ThreadHelper rather than on the camera thread; a null result is
     * skipped.
     */
    void notifyResult(Result result, boolean success) {
        if (result != null) {
            ThreadHelper.post(() -> result.onResult(success));
        }
    }

    void logOpenError(Throwable error) {
        // The LocalIdCreator id makes each logged error distinct; a null error logs a fixed text,
        // and notifyError still forwards the null.
        String text = error == null ? "no message showing." : error.getLocalizedMessage() + "-" + LocalIdCreator.getInstance().nextId();
        CameraLog.logDebug(String.format("open camera error: %s", text));

        ThreadHelper.post(() -> notifyError(error));
    }

    void logDataError(Throwable error) {
        String text = error == null ? "no message showing." : error.getLocalizedMessage() + "-" + LocalIdCreator.getInstance().nextId();
        CameraLog.logDebug(String.format("camera data error: %s", text));
    }

    /**
     * Dereferences params, so this and the size and facing getters throw NullPointerException when
     * called before initEngine or after stop.
     */
    protected BufferType getBufferType() {
        return params.getBufferType();
    }

    private void ensureCameraThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("CameraEngine");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
    }

    int getPreviewWidth() {
        return params.getSize().getWidth();
    }

    int getPreviewHeight() {
        return params.getSize().getHeight();
    }

    boolean isFrontCamera() {
        return params.getCameraFace() == CameraFace.FRONT;
    }

    boolean isBackCamera() {
        return params.getCameraFace() == CameraFace.BACK;
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            // Cached on first use from the stored context, which initEngine must already have set.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    int computePreviewRotation(int previewRotation) {
        // Passes whether the back camera is selected so CameraUtils can take the complement of the
        // offset; see the worked example there.
        return CameraUtils.computePreviewRotation(getWindowManager(), isBackCamera(), previewRotation);
    }

    private synchronized void applyCallback(CameraEngineCallback callback) {
        this.callback = callback;
    }

    private synchronized void notifyError(Throwable t) {
        if (callback != null) {
            callback.onError(t);
        }
    }

    private void initEngine(Context context) {
        // Keeps the application context rather than the caller's, so the engine does not hold a
        // reference to that caller.
        this.context = context.getApplicationContext();
        this.params = new CaptureParams.Builder().build();
    }

}
