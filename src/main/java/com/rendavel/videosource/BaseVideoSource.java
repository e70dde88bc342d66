/*
 * Receives camera frames through the CameraEngineCallback methods, passes NV21 or I420 frames
 * through an optional face render, copies each frame into a pooled buffer and hands it to a
 * CameraVideoConsumer on a dedicated sink HandlerThread, either through a bounded three-frame
 * queue or by direct posting. The same frames are drawn to an optional preview view, and the first
 * frame is reported once per start. Accelerometer events trigger a re-read of display rotation,
 * which feeds a rotation to the consumer. Pause, resume and restart share flags guarded by
 * stateLock, with operationInFlight serializing them. startCameraEngine must run before frames
 * flow, and onCameraClosed tears down the sink thread and resets state.
 */
package com.rendavel.videosource;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.constants.RotationDevice;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.utils.ByteArrayPool;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.callback.CameraStatusWrapper;
import com.rendavel.video.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.video.callback.OpenCameraFailureCallback;
import com.rendavel.video.capture.CaptureParams;
import com.rendavel.video.capture.PixelFormat;
import com.rendavel.video.capture.interfaces.CameraEngine;
import com.rendavel.video.capture.interfaces.CameraEngineCallback;
import com.rendavel.video.capture.interfaces.Result;
import com.rendavel.videosource.render.FISORenderView;

import java.util.ArrayDeque;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 视频采集源基类：管理采集引擎、帧队列线程与方向监听
 */
public abstract class BaseVideoSource implements CameraEngineCallback,
        SensorEventListener2, CameraStatusWrapper {

    /**
     * Subclasses build and start an engine and report the open result through result;
     * startCameraEngine stores the returned engine.
     */
    abstract CameraEngine createCameraEngine(Result result, CaptureParams params);

    /**
     * Holds a pooled copy of one frame; the queue owns data until drainFrameQueue or
     * clearFrameQueue returns it to ByteArrayPool.
     */
    private static final class VideoFramePacket {
        final byte[] data;
        final int width;
        final int height;
        final PixelFormat format;
        final long timestamp;

        VideoFramePacket(byte[] data, int width, int height, PixelFormat format, long timestamp) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.format = format;
            this.timestamp = timestamp;
        }
    }

    private Context context;
    private CaptureParams captureParams;

    /**
     * Set by notifyFirstFrame and cleared by onCameraClosed, so the first-frame report happens
     * once per camera session.
     */
    private volatile boolean firstFrameReported;
    /**
     * -1 means unknown, so the next sensor event always differs and triggers applyRotation;
     * startObserveOrientation resets it.
     */
    private int lastDisplayRotation = -1;
    private volatile boolean mirrored;             // 是否需要镜像
    /**
     * Degrees in 0..359 computed by applyRotation and used to rotate the non-mirrored preview.
     */
    private int rotationOffset;                    // 角度偏移
    private volatile IFaceRender faceRender;       // 美颜操作类
    private volatile CameraVideoConsumer consumer; // 拿到的处理采集后原始数据的回调
    private volatile OnFirstLocalVideoFrameCallback firstFrameCallback;
    private volatile FISORenderView beautyVideoView;

    private volatile OpenCameraFailureCallback openCameraFailureCallback;

    /**
     * Set by startCameraEngine or by a subclass through setCameraEngine, and cleared by stopEngine
     * as soon as a stop is requested.
     */
    private volatile CameraEngine engine;
    /**
     * While true, onFrameAvailable, enqueueFrame, deliverFrame and drainFrameQueue drop frames.
     */
    private volatile boolean capturePaused;


    /**
     * Fetched lazily by getSensorManager; stopObserveOrientation unregisters and nulls it, so the
     * next start fetches it again.
     */
    private SensorManager sensorManager;//角度计算类

    /**
     * -1 forces setFrameSize on the next preview frame.
     */
    private volatile int lastWidth;                // 上一次回调视频帧的宽度
    private volatile int lastHeight;

    // SDK 帧队列线程
    private volatile HandlerThread sinkThread;
    /**
     * Null means there is no sink thread; enqueueFrame and postFrame then drop frames without
     * copying.
     */
    private volatile Handler sinkHandler;
    /**
     * True sends frames through the bounded queue in enqueueFrame; false posts every frame with
     * postFrame, which never drops.
     */
    private volatile boolean useFrameQueue = true;  // 使用FrameQueue

    // 引擎暂停/重启状态机
    private volatile boolean enginePaused = false;        // 引擎是否暂停（采集引擎）
    /**
     * While true, pause and resume report success without acting and restart reports failure; each
     * operation clears it when its engine result arrives.
     */
    private volatile boolean operationInFlight = false;   // 操作进行中：pause/restart/resume 串行化
    /**
     * Set only by a restart that has an engine to stop; onCameraClosed reads and clears it so it
     * affects only the next close.
     */
    private volatile boolean restarting = false;          // 是否为临时重启，onCameraClosed 时区分行为
    /**
     * When true, isReady returns false; set by restart or by a failed pause or resume, cleared
     * only by startCameraEngine.
     */
    private volatile boolean engineStopped = false;       // 引擎是否已停止（startCameraEngine 重置）
    private final Object stateLock = new Object();        // 状态锁，保护 operationInFlight 等状态
    /**
     * When false, onFrameAvailable skips preview rendering but still queues frames and reports the
     * first frame.
     */
    private volatile boolean previewEnabled = true;
    /**
     * -1 means none; setRequestedRotation only stores right-angle values.
     */
    private int requestedRotation = -1;

    // ---- 帧队列 ----
    private final Object queueLock = new Object();
    /**
     * Guarded by queueLock and capped at three packets by enqueueFrame.
     */
    private final ArrayDeque<VideoFramePacket> frameQueue = new ArrayDeque<>();
    /**
     * True while a drain task is posted or running, so enqueueFrame posts at most one drain at a
     * time.
     */
    private volatile boolean draining = false;

    // latency metrics
    private int frameCount = 0;
    private int lateFrameCount = 0;
    private long maxLatency = 0;
    private int dropOldCount = 0;
    private int enqueueFailCount = 0;
    private int maxQueueDepth = 0;

    /**
     *
     * @param context   上下文
     * @param mirrored  是否需要镜像
     */
    public BaseVideoSource(Context context, boolean mirrored) {
        this.context = context.getApplicationContext();
        this.mirrored = mirrored;
        // Gives startCameraEngine usable default parameters when setCaptureParams is never called.
        this.captureParams = new CaptureParams.Builder().build();
    }

    public final CameraVideoConsumer getVideoConsumer() {
        return consumer;
    }

    /**
     * 引擎与帧队列线程均已就绪且未停止
     */
    public boolean isReady() {
        // False after a restart, a failed pause or resume, or before the first start.
        return !engineStopped && engine != null && sinkHandler != null;
    }

    public final boolean isMirrored() {
        return mirrored;
    }


    /**
     * A pause requested while already paused or while another operation runs is reported as
     * success without doing anything. Otherwise frames are stopped, the queue is emptied,
     * orientation tracking and face render are released, and the engine result goes to
     * onPauseEngineResult.
     */
    public void pauseCameraEngine(Result callback) {
        CameraLog.logWarn("pauseCameraEngine: capturePaused=" + capturePaused
                + ", enginePaused=" + enginePaused
                + ", inFlight=" + operationInFlight
                + ", queueDepth=" + queueSize()
                + ", consumerValid=" + (consumer != null));
        synchronized (stateLock) {
            if (enginePaused || operationInFlight) {
                if (callback != null) ThreadHelper.post(() -> callback.onResult(true));
                return;
            }
            operationInFlight = true;
        }
        // Set before clearing the queue: enqueueFrame re-checks it under queueLock, so no frame
        // can be queued after the clear.
        capturePaused = true;
        stopObserveOrientation();
        clearFrameQueue();
        if (faceRender != null) {
            faceRender.release();
        }
        if (engine != null) {
            engine.pause(success -> onPauseEngineResult(callback, (boolean) success));
        } else {
            // Without an engine the pause fails and the source counts as stopped.
            synchronized (stateLock) { operationInFlight = false; }
            engineStopped = true;
            if (callback != null) ThreadHelper.post(() -> callback.onResult(false));
        }
    }

    /**
     * Success marks the engine paused so resumeCameraEngine may proceed; failure marks it stopped.
     * The caller's callback is invoked directly on the engine's callback thread.
     */
    private void onPauseEngineResult(Result callback, boolean success) {
        synchronized (stateLock) {
            operationInFlight = false;
            if (success) enginePaused = true;
            else engineStopped = true;
        }
        if (callback != null) callback.onResult(success);
    }

    /**
     * Unlike pause, a restart requested while another operation runs reports failure. Every path
     * ends in startCameraEngine, either at once on the main looper when there is no engine, or
     * after the old engine has stopped.
     */
    public void restartCameraEngine(Result callback) {
        CameraLog.logWarn("restartCameraEngine: capturePaused=" + capturePaused
                + ", enginePaused=" + enginePaused
                + ", inFlight=" + operationInFlight
                + ", queueDepth=" + queueSize()
                + ", consumerValid=" + (consumer != null)
                + ", engineValid=" + (engine != null)
                + ", sdkHandlerValid=" + (sinkHandler != null));
        synchronized (stateLock) {
            if (operationInFlight) {
                if (callback != null) ThreadHelper.post(() -> callback.onResult(false));
                return;
            }
            operationInFlight = true;
        }
        capturePaused = true;
        // Cleared so a restart also works from the paused state; startCameraEngine resets the
        // remaining flags.
        enginePaused = false;
        engineStopped = true;
        clearFrameQueue();
        stopObserveOrientation();
        if (faceRender != null) faceRender.release();

        if (engine == null) {
            // 没有可停止的引擎，直接在主线程重新启动
            synchronized (stateLock) {
                operationInFlight = false;
            }
            new Handler(Looper.getMainLooper()).post(() -> startWithoutEngine(callback));
        } else {
            // Must be set before stopEngine, because the engine's onCameraClosed must then keep
            // the preview view, first-frame callback and face render.
            restarting = true;
            stopEngine(success -> onRestartEngineResult(callback, (boolean) success));
        }
    }

    /**
     * On failure restarting is cleared, so a later close performs the full teardown and the caller
     * receives false.
     */
    private void onRestartEngineResult(Result callback, boolean success) {
        synchronized (stateLock) { operationInFlight = false; }
        if (success) {
            // 停止成功后切到主线程重新启动引擎
            new Handler(Looper.getMainLooper()).post(() -> startAfterStop(callback));
        } else {
            restarting = false;
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * Proceeds only when the engine is paused and no operation runs; otherwise reports success
     * without acting. The face render is started again before the engine resumes because pause
     * released it.
     */
    public void resumeCameraEngine(Result callback) {
        CameraLog.logWarn("resumeCameraEngine: capturePaused=" + capturePaused
                + ", enginePaused=" + enginePaused
                + ", inFlight=" + operationInFlight
                + ", queueDepth=" + queueSize()
                + ", consumerValid=" + (consumer != null));
        synchronized (stateLock) {
            if (!enginePaused || operationInFlight) {
                if (callback != null) ThreadHelper.post(() -> callback.onResult(true));
                return;
            }
            operationInFlight = true;
        }

        // With no engine the paused flag is dropped and the resume fails.
        if (engine == null) {
            synchronized (stateLock) {
                operationInFlight = false;
                enginePaused = false;
            }
            if (callback != null) ThreadHelper.post(() -> callback.onResult(false));
            return;
        }

        if (faceRender != null) faceRender.start3();
        engine.resume(success -> onResumeEngineResult(callback, (boolean) success));
    }

    /**
     * On success capturePaused is cleared only now, so no frames flow until the engine has
     * actually resumed; orientation tracking restarts because pause stopped it. A failed resume
     * marks the source stopped.
     */
    private void onResumeEngineResult(Result callback, boolean success) {
        synchronized (stateLock) {
            operationInFlight = false;
            if (success) {
                enginePaused = false;
            } else {
                // 恢复失败视同停止
                engineStopped = true;
            }
        }
        if (success) {
            capturePaused = false;
            startObserveOrientation();
        }
        if (callback != null) callback.onResult(success);
    }

    public final void setCaptureParams(CaptureParams params) {
        this.captureParams = params;
    }

    /**
     * 设置美颜操作类
     * @param faceRender 美颜操作类
     */
    public void setFaceRender(IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    public void setFirstFrameCallback(OnFirstLocalVideoFrameCallback callback) {
        this.firstFrameCallback = callback;
    }



    public void setOpenCameraFailureCallback(OpenCameraFailureCallback openCameraFailureCallback) {
        this.openCameraFailureCallback = openCameraFailureCallback;
    }

    public final void setBeautyVideoView(FISORenderView beautyVideoView) {
        this.beautyVideoView = beautyVideoView;
        CameraLog.logWarn("setBeautyVideoView: beautyVideoView valid: " + (beautyVideoView != null));
    }

    /**
     * 设置采集画面接收器
     * @param consumer {@link CameraVideoConsumer}
     */
    public final void setVideoConsumer(CameraVideoConsumer consumer) {
        this.consumer = consumer;
        CameraLog.logWarn("setVideoConsumer: consumer valid: " + (consumer != null));
    }

    /**
     * Values that are not right angles are ignored; a valid one is applied at once using the last
     * known display rotation.
     */
    public void setRequestedRotation(boolean isPortrait, int rotation) {
        if (RTCHelper.isRightAngleRotation(rotation)) {
            this.requestedRotation = rotation;
            applyRotation(lastDisplayRotation);
        }
    }

    public final Context getAppContext() {
        return context;
    }

    public final IFaceRender getFaceRender() {
        return faceRender;
    }


    /**
     * Reached through CameraEngineCallback when the camera closes. The sink thread is released and
     * frames are dropped in all cases; only a close after restartCameraEngine keeps the face
     * render running and preserves beautyVideoView and firstFrameCallback for the new engine.
     */
    @Override
    public void onCameraClosed() {
        CameraLog.logWarn("onCameraClosed: capturePaused=" + capturePaused
                + ", enginePaused=" + enginePaused
                + ", queueDepth=" + queueSize()
                + ", consumerValid=" + (consumer != null));
        // restarting 标记在 restartCameraEngine 中设置，这里读取后清除
        boolean wasRestarting = restarting;
        restarting = false;
        if (!wasRestarting && faceRender != null) {
            faceRender.stop();
        }

        // Stats are logged and reset before the sink thread goes away.
        logPoolStats();
        // 释放 SDK 帧队列线程（归还所有缓冲区到池）
        releaseSinkThread();
        // 重置帧尺寸
        lastWidth = -1;
        lastHeight = -1;
        // 临时重启(restarting)时保留 beautyVideoView/callback
        if (!wasRestarting) {
            beautyVideoView = null;
            firstFrameCallback = null;
        }
        firstFrameReported = false;
        rotationOffset = 0;
        // 重置暂停/重启状态
        enginePaused = false;
        // engineStopped and capturePaused are left as the pause, restart or stop path set them.
        operationInFlight = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onFlushCompleted(Sensor sensor) {
    }

    /**
     * The sink thread is created before the engine starts, because frames that arrive while
     * sinkHandler is null are dropped. All state flags are reset, the face render starts, and then
     * the subclass creates the engine; the subclass may later replace it through setCameraEngine.
     */
    public void startCameraEngine(Result callback) {
        // stopCameraEngine nulls captureParams, so a start after a stop falls back to defaults.
        if (captureParams == null) captureParams = new CaptureParams.Builder().build();
        lastWidth = -1;
        lastHeight = -1;
        // 启动时清除池统计
        ByteArrayPool.getInstance().resetStats();
        // 创建 SDK 帧队列线程
        ensureSinkThread();
        capturePaused = false;
        enginePaused = false;
        operationInFlight = false;
        engineStopped = false;
        // 启动滤镜
        if (faceRender != null) faceRender.start3();
        engine = createCameraEngine(callback, captureParams);
        startObserveOrientation();
    }

    /** 没有旧引擎时的启动 */
    private void startWithoutEngine(Result callback) {
        startCameraEngine(callback);
    }

    /** 旧引擎停止后的启动 */
    private void startAfterStop(Result callback) {
        startCameraEngine(callback);
    }

    /**
     * Returns the face render's output for NV21 or I420, which may be a different array from the
     * input; other formats, a missing face render or a null image return the input unchanged.
     */
    final byte[] applyFilter(byte[] image, int width, int height, PixelFormat pixelFormat) {
        if (faceRender == null || image == null) {
            return image;
        }
        if(PixelFormat.NV21 == pixelFormat) {
            return faceRender.processNv21Frame(image, width, height);
        } else if(PixelFormat.I420 == pixelFormat) {
            return faceRender.processI420Frame(image, width, height);
        } else {
            CameraLog.logVerbose("filter: pixel format not supported: " + pixelFormat);
        }
        return image;
    }

    /**
     * Runs on the engine's callback thread. The filtered frame is copied for the consumer before
     * preview rendering, so the consumer gets its own pooled buffer while the preview reuses
     * localImage directly.
     */
    @Override
    public void onFrameAvailable(byte[] frame, int width, int height, PixelFormat pixelFormat, long timestampNs) {
        if (capturePaused) {
            return;
        }
        byte[] localImage = applyFilter(frame, width, height, pixelFormat);
        // 送入队列/直接投递到帧队列线程
        if (useFrameQueue) {
            enqueueFrame(localImage, width, height, pixelFormat, timestampNs);
        } else {
            postFrame(localImage, width, height, pixelFormat, timestampNs);
        }

        // 本地流处理，小窗口渲染；preview 关闭时跳过
        if (beautyVideoView != null && previewEnabled) {
            // 判断是否大小改变
            if (lastWidth != width || lastHeight!= height) {
                beautyVideoView.setFrameSize(width, height);
                lastWidth = width;
                lastHeight = height;
            }
            // 本地渲染
            if (isMirrored()) {
                // 镜像时固定传 270
                beautyVideoView.renderFrame(localImage, pixelFormat, 270);
            } else {
                beautyVideoView.renderFrame(localImage, pixelFormat, (rotationOffset + 360) % 360);
            }
        }
        // 首帧数据回调
        notifyFirstFrame(width, height);
    }

    @Override
    public boolean onError(Throwable e) {
        if (openCameraFailureCallback != null) {
            openCameraFailureCallback.onOpenCameraFailure(e);
            return true;
        }
        return false;
    }


    /**
     * 停止视频的采集
     */

    public void stopCameraEngine(Result callback) {
        CameraLog.logWarn("stopCameraEngine: capturePaused=" + capturePaused
                + ", enginePaused=" + enginePaused
                + ", queueDepth=" + queueSize()
                + ", consumerValid=" + (consumer != null));
        capturePaused = false;
        enginePaused = false;
        operationInFlight = false;
        clearFrameQueue();
        stopEngine(callback);
        stopObserveOrientation();
        consumer = null;
        captureParams = null;
        openCameraFailureCallback = null;
    }

    /** 停止 SDK 帧队列线程 */
    private void releaseSinkThread() {
        if (sinkHandler != null) {
            sinkHandler.removeCallbacksAndMessages(null);
            sinkHandler = null;
        }
        if (sinkThread != null) {
            sinkThread.quit();
            sinkThread = null;
        }
        // 丢弃队列中的残留帧并归还池
        clearFrameQueue();
        draining = false;
    }

    /** 输出池统计信息到日志 */
    private void logPoolStats() {
        ByteArrayPool pool = ByteArrayPool.getInstance();
        long requests = pool.getRequestCount();
        if (requests == 0) return;
        try {
            JSONObject json = new JSONObject();
            json.put("requests", requests);
            json.put("hits", pool.getHitCount());
            json.put("expansions", pool.getMissCount());
            json.put("hitRate", String.format("%.2f", pool.getHitCount() / (double) requests));
            CameraLog.logWarn("pool_stats: " + json.toString());
            pool.resetStats();
        } catch (Throwable ignored) {
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(wm == null || wm.getDefaultDisplay() == null){
                CameraLog.logWarn("onSensorChanged: can't get window manager");
                return;
            }

            int rotation = wm.getDefaultDisplay().getRotation();
            if (lastDisplayRotation != rotation) {
                lastDisplayRotation = rotation;
                applyRotation(lastDisplayRotation);
            }
        } else {
            CameraLog.logInfo("onSensorChanged: receive other event(Event.sensor.getType() = " + event.sensor.getType() + ")");
        }
    }

    /**
     * Lets a subclass replace the running engine, for example with a fallback engine.
     */
    final protected void setCameraEngine(CameraEngine engine) {
        this.engine = engine;
    }

    /**
     * Maps the Surface rotation to degrees, adds 360, subtracts device rotation and any positive
     * requested rotation, then inverts into 0..359. Example: ROTATION_90 with device rotation 0
     * and no request gives 450, 450 % 360 = 90, (360 - 90) % 360 = 270, so the consumer receives
     * (270 - 270) % 360 = 0. With a requested rotation of 90 the result is 450 - 90 = 360, which
     * gives 0, and the consumer receives 270.
     */
    private void applyRotation(int rotation) {
        int degree = 0;
        if (rotation <= 3 && rotation >= 0) {
            CameraLog.logVerbose("rotationChanged: rotation = " + rotation);
        } else {
            CameraLog.logVerbose("rotationChanged: rotation not support: " + rotation);
            // An out-of-range rotation, such as the initial -1, is skipped unless a rotation was
            // requested; in that case it is treated as ROTATION_0.
            if (requestedRotation == -1) {
                return;
            }
            rotation = Surface.ROTATION_0;
        }

        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        degree += 360;
        int deviceRotation = RotationDevice.INSTANCE.getCurrentRotation();
        degree -= deviceRotation;

        if (requestedRotation > 0) {
            degree -= requestedRotation;
        }
        degree = degree % 360;
        degree = (360 - degree) % 360;

        rotationOffset = degree;
        CameraVideoConsumer consumer = getVideoConsumer();
        if (consumer != null) {
            CameraLog.logVerbose("rotationChanged: sdkRotation = " + (270 - rotationOffset) % 360);
            consumer.onRotationChanged((270 - rotationOffset) % 360);
        }
    }

    /**
     * Creates only the missing parts, so repeated starts reuse a live thread and handler.
     */
    private void ensureSinkThread() {
        if (sinkThread == null) {
            sinkThread = new HandlerThread("CameraSink");
            sinkThread.start();
        }
        if (sinkHandler == null) {
            sinkHandler = new Handler(sinkThread.getLooper());
        }
    }

    /** 帧投递：拷贝后直接投递到帧队列线程 */
    private void postFrame(byte[] image, int width, int height,
                           PixelFormat pixelFormat, long timestampNs) {
        Handler handler = sinkHandler;
        if (handler == null || image == null) return;

        byte[] copy = ByteArrayPool.getInstance().acquire(image.length);
        System.arraycopy(image, 0, copy, 0, image.length);
        handler.post(() -> deliverFrame(timestampNs,  copy, width, height, pixelFormat));
    }

    /**
     * The finally block returns the buffer whether the frame is skipped, consumed or the consumer
     * throws, so a consumer must not keep the array after onFrame returns.
     */
    private void deliverFrame(long timestampNs, byte[] image, int width, int height,
                               PixelFormat pixelFormat) {
        try {
            if (capturePaused) return;
            final CameraVideoConsumer consumer = getVideoConsumer();
            if (consumer != null) {
                long now = System.currentTimeMillis();
                long currLantency = now - timestampNs;
                recordLatency(currLantency);
                consumer.onFrame(image, width, height, pixelFormat);
            }
        } finally {
            ByteArrayPool.getInstance().release(image);
        }
    }

    // ---- 时延统计 ----

    /**
     * 每100帧统计一次
     */
    private void recordLatency(long latencyMs) {
        frameCount++;
        if (latencyMs > 100) lateFrameCount++;
        if (latencyMs > maxLatency) maxLatency = latencyMs;
        if (frameCount >= 100) {
            float rate = (float) lateFrameCount / frameCount;
            if (rate >= 0.1f) {
                CameraLog.logVerbose(String.format("Latency Alarm: late frames rate %.2f%% "
                    + "(threshold %dms), max latency %dms in last %d frames",
                    rate * 100f, 100L, maxLatency, frameCount));
            }
            CameraLog.logWarn(String.format(Locale.US,
                "sdk_queue_stats: maxDepth=%d, dropOld=%d, enqueueFail=%d",
                maxQueueDepth, dropOldCount, enqueueFailCount));
            frameCount = 0;
            lateFrameCount = 0;
            maxLatency = 0;
            dropOldCount = 0;
            enqueueFailCount = 0;
            maxQueueDepth = 0;
        }
    }

    // ---- 帧队列 ----

    /** 帧队列入队：采集帧入队 */
    private void enqueueFrame(byte[] image, int width, int height,
                              PixelFormat pixelFormat, long timestampNs) {
        Handler handler = sinkHandler;
        if (handler == null || image == null) return;

        byte[] copy = ByteArrayPool.getInstance().acquire(image.length);
        System.arraycopy(image, 0, copy, 0, image.length);

        VideoFramePacket oldest = null;
        boolean scheduleDrain = false;

        synchronized (queueLock) {
            if (capturePaused || sinkHandler == null) {
                enqueueFailCount++;
                ByteArrayPool.getInstance().release(copy);
                return;
            }
            if (frameQueue.size() >= 3) {
                oldest = frameQueue.pollFirst();
                dropOldCount++;
            }
            frameQueue.offerLast(new VideoFramePacket(copy, width, height, pixelFormat, timestampNs));
            if (frameQueue.size() > maxQueueDepth) maxQueueDepth = frameQueue.size();
            if (!draining) {
                draining = true;
                scheduleDrain = true;
            }
        }

        if (oldest != null) {
            ByteArrayPool.getInstance().release(oldest.data);
        }
        if (scheduleDrain) {
            handler.post(this::drainFrameQueue);
        }
    }

    /** 当前帧队列长度 */
    private int queueSize() {
        synchronized (queueLock) { return frameQueue.size(); }
    }

    /** 清空帧队列并归还池中缓冲区 */
    private void clearFrameQueue() {
        synchronized (queueLock) {
            while (!frameQueue.isEmpty()) {
                VideoFramePacket pkt = frameQueue.pollFirst();
                if (pkt != null) {
                    ByteArrayPool.getInstance().release(pkt.data);
                }
            }
        }
    }

    /** 帧队列出队：帧队列线程从帧队列取出帧并投递 */
    private void drainFrameQueue() {
        while (true) {
            VideoFramePacket packet;
            synchronized (queueLock) {
                packet = frameQueue.pollFirst();
                if (packet == null) {
                    draining = false;
                    return;
                }
            }
            try {
                if (capturePaused) continue;
                CameraVideoConsumer consumer = getVideoConsumer();
                if (consumer != null) {
                    long now = System.currentTimeMillis();
                    long currLantency = now - packet.timestamp;
                    recordLatency(currLantency);
                    consumer.onFrame(packet.data, packet.width, packet.height, packet.format);
                }
            } finally {
                ByteArrayPool.getInstance().release(packet.data);
            }
        }
    }

    /**
     * Resets lastDisplayRotation so the first accelerometer event applies the current rotation
     * again.
     */
    private void startObserveOrientation() {
        lastDisplayRotation = -1;
        SensorManager sensorManager = getSensorManager();
        if (null != sensorManager) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (null != sensor) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                CameraLog.logInfo("startObserveOrientation: SpeedSensor not supported");
            }
        } else {
            CameraLog.logVerbose("startObserveOrientation: SensorManager not supported");
        }
    }

    private void stopObserveOrientation() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * The engine reference is dropped as soon as a stop is requested, so later pause and resume
     * calls see no engine. Without an engine, success is posted through ThreadHelper.
     */
    private void stopEngine(Result callback) {
        if (engine == null) {
            if (callback != null) ThreadHelper.post(() -> callback.onResult(true));
        } else {
            engine.stop(callback);
            engine = null;
        }
        stopObserveOrientation();
    }

    private SensorManager getSensorManager() {
        if (null == sensorManager) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    /**
     * 仅在收到首帧时通知首帧回调
     */
    final void notifyFirstFrame(int width, int height) {
        if (!firstFrameReported) {
            firstFrameReported = true;
            OnFirstLocalVideoFrameCallback callback = this.firstFrameCallback;
            if (callback != null) {
                ThreadHelper.post(() -> callback.onFirstFrame(width, height));
            } else {
                CameraLog.logWarn("first frame callback not set");
            }
            CameraLog.logWarn("first frame received: width: " + width + " * height: " + height);
        }
    }
}
