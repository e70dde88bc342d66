/*
 * Base engine that runs every public call on its own HandlerThread by posting to a Handler.
 * Subclasses supply launchCamera and closeCamera. start and stop post into those on the engine
 * thread, and stop tears down the callback, parameters and thread once the close reports. Errors
 * and results are handed to ThreadHelper.post for delivery.
 */
package com.rendavel.rtc.camerakit.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.rendavel.rtc.utils.LocalIdCreator;

/**
 * 线程都匹配在自己线程启动的
 * 抽象了逻辑：在继承子类的基础上承载如下逻辑
 * 1. 创建线程；
 * 2. 构建载体parameter，通过 parameter 询问外部 context；
 * 3. 外部context（工厂类） -> 枚举 Camera2，Camera1；
 * 4. 摄像头描述；
 * 5. 摄像头缓存区打开；
 * 6. session -> 创建session；
 *
 */
abstract class CameraBaseEngine implements CameraEngine {
    /**
     * The Handler and its HandlerThread are created on demand by ensureThread and discarded by
     * releaseThread. Every public entry point posts work through them, so those calls run one at a
     * time in posting order.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    Context context;
    CaptureParams captureParams;
    protected CameraEngineCallback engineCallback;

    private WindowManager windowManager;

    CameraBaseEngine(Context context) {
        // Initialisation is posted rather than run inline, so context and captureParams exist on
        // the engine thread before any later posted call.
        this.ensureThread();
        handler.post(() -> this.initParams(context));
    }

    private void ensureThread() {
        if (null == handlerThread) {
            //创建一个新的线程
            handlerThread = new HandlerThread("CameraEngine");
            handlerThread.start();
        }
        if (null == handler) {
            handler = new Handler(handlerThread.getLooper());
        }
    }

    private void releaseThread() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
        CameraLog.debug("stopCameraThread: camera thread stopped");
    }

    private void initParams(Context context) {
        // Holds the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        // Default parameters until setCaptureParams replaces them.
        captureParams = new CaptureParams.Builder().build();
    }


    @Override
    public final void start(Result result) {
        // ensureThread re-creates the thread if an earlier stop released it.
        this.ensureThread();
        handler.post(() -> this.startLaunch(result));
    }

    private void startLaunch(Result result) {
        CameraLog.debug("start: camera launch begin");
        launchCamera(result);
        CameraLog.debug("start: camera launch finish");
    }

    abstract void launchCamera(Result result);

    @Override
    public final void stop(Result result) {
        this.ensureThread();
        handler.post(() -> this.beginClose(result));
    }

    private void beginClose(Result result) {
        CameraLog.debug("stop: camera close begin");
        // finishClose runs when the subclass reports the close through postResult, which delivers
        // it by ThreadHelper.post.
        this.closeCamera((ret) -> finishClose(result, ret));
    }

    /**
     * Reports to the caller first, then notifies the engine callback, clears all references and
     * quits the engine thread.
     */
    private void finishClose(Result result, boolean success) {
        if (result != null) {
            result.onResult(success);
        }
        //组件关闭，置空参数
        if (engineCallback != null) {
            engineCallback.onCameraClosed();
        }
        windowManager = null;
        engineCallback = null;
        context = null;
        captureParams = null;
        releaseThread();
        CameraLog.debug("stop: camera close finish");
    }

    abstract void closeCamera(Result result);

    @Override
    public void setEngineCallback(CameraEngineCallback callback) {
        this.ensureThread();
        handler.post(() -> this.setCallback(callback));
    }

    private void setCallback(CameraEngineCallback callback) {
        this.engineCallback = callback;
    }

    @Override
    public final void setCaptureParams(CaptureParams parameter) {
        this.ensureThread();
        handler.post(() -> this.setParams(parameter));
    }

    private void setParams(CaptureParams parameter) {
        this.captureParams = parameter;
    }

    /**
     * The getters from here down read captureParams and context, which are null after finishClose
     * until set again.
     */
    protected BufferType getBufferType() {
        return captureParams.getBufferType();
    }

    private WindowManager getWindowManager() {
        if (null == windowManager) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    boolean isFrontFace() {
        return captureParams.getCameraFace() == CameraFace.FRONT;
    }

    boolean isBackFace() {
        return captureParams.getCameraFace() == CameraFace.BACK;
    }

    int getWidth() {
        return captureParams.getCameraSize().getWidth();
    }

    int getHeight() {
        return captureParams.getCameraSize().getHeight();
    }

    int getDisplayRotation(int cameraOrientation) {
        return CameraUtils.computeDisplayRotation(this.getWindowManager(), isBackFace(), cameraOrientation);
    }



    void onDataError(Throwable e) {
        // A null throwable yields a fixed text instead of a message. Data errors are only logged.
        final String content = null == e ? "no message showing." : e.getLocalizedMessage()+"-"+ LocalIdCreator.getInstance().getLocalId();
        final String msg = String.format("camera data error: %s", content);
        CameraLog.warn(msg);
    }

    void onOpenError(Throwable e) {
        final String content = null == e ? "no message showing." : e.getLocalizedMessage()+"-"+ LocalIdCreator.getInstance().getLocalId();
        final String msg = String.format("open camera error: %s", content);
        CameraLog.warn(msg);
        // Unlike onDataError, an open error is also forwarded to the engine callback via
        // ThreadHelper.post.
        ThreadHelper.post(() -> notifyCallbackError(e));
    }

    private void notifyCallbackError(Throwable e) {
        if (null != engineCallback) {
            engineCallback.onCameraError(e);
        }
    }

    void postResult(Result result, boolean succ) {
        // A null result is skipped, so the internal closes that pass null report to nobody.
        if (null != result) {
            ThreadHelper.post(() -> notifyResult(result, succ));
        }
    }

    private static void notifyResult(Result cb, boolean succ) {
        cb.onResult(succ);
    }
}
