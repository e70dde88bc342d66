/*
 * Turns camera preview frames into two outputs: a local preview on a render view and a pooled copy
 * handed to a CameraVideoConsumer on a dedicated handler thread. startCapture resets frame size
 * and buffer pool, starts that thread, asks the subclass for a CameraEngine and listens to the
 * accelerometer. The engine then calls onPreviewFrame per frame, which filters, posts the copy and
 * renders locally. Display rotation plus camera rotation gives the local render offset and the
 * consumer's rotation. stopCapture stops engine and sensor; onCameraDismissed later tears down the
 * filter, thread and per-session state.
 */
package com.rendavel.rtc.rtc.videosource;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.WindowManager;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.camerakit.callback.CameraStatusWrapper;
import com.rendavel.rtc.camerakit.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.CaptureParams;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.constants.RotationDevice;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.utils.ByteArrayPool;
import com.rendavel.rtc.rtc.utils.ThreadHelper;

import org.json.JSONObject;

/**
 * 高级应用可继承此基类自行扩展
 */
public abstract class BaseVideoSource implements CameraEngine.CameraEngineCallback, SensorEventListener2, CameraStatusWrapper {
    /**
     * Last display rotation read in onSensorChanged, a Surface.ROTATION_* value from 0 to 3, or -1
     * while unknown; startObserveOrientation resets it so the first sensor event always counts as
     * a change.
     */
    private int orientation = -1;
    // 标记当前需要渲染的图像的宽高
    private volatile int frameWidth;
    private volatile int frameHeight;
    private Context context;
    // 是否首帧已回调
    private volatile boolean firstFrameReceived;
    // 首帧回调
    private volatile OnFirstLocalVideoFrameCallback firstFrameCallback;
    // 摄像头打开失败的回调
    private volatile OpenCameraFailureCallback openFailureCallback;
    /**
     * Gets frame copies on the sink thread and rotation updates from onRotationChanged; once
     * cleared in stopCapture, deliverFrame only recycles buffers.
     */
    private volatile CameraVideoConsumer videoConsumer;
    /**
     * Created in startCapture, possibly replaced through setEngine, and stopped and cleared in
     * stopEngine.
     */
    private CameraEngine engine;
    private CaptureParams captureParams;
    /**
     * Cached by getSensorManager and cleared on unregister, so the next start fetches it again.
     */
    private SensorManager sensorManager;
    /**
     * Degrees from 0 to 359 computed in onRotationChanged; used for unmirrored local rendering and
     * reset to 0 when the camera is dismissed.
     */
    private int rotationOffset;
    // 是否能够做渲染
    private volatile boolean renderEnabled = true;
    // 是否镜像显示
    private volatile boolean mirrored;
    // 本地相机特效处理
    private volatile IFaceRender faceRender;
    // 本地相机原始预览界面
    private volatile FISORenderView beautyVideoView;
    // 本地相机旋转角度
    private int cameraRotation = -1;
    // 视频数据下放处理线程
    private volatile HandlerThread sinkThread;
    private volatile Handler sinkHandler;

    /**
     * Keeps the application context instead of the caller's; default capture parameters apply
     * until setCaptureParams replaces them.
     */
    public BaseVideoSource(Context context, boolean mirrored) {
        this.context = context.getApplicationContext();
        this.mirrored = mirrored;
        this.captureParams = new CaptureParams.Builder().build();
    }

    public final void setBeautyVideoView(FISORenderView beautyVideoView) {
        this.beautyVideoView = beautyVideoView;
        CameraLog.debug("setBeautyVideoView: beautyVideoView valid: " + (beautyVideoView != null));
    }

    public final void setVideoConsumer(CameraVideoConsumer consumer) {
        this.videoConsumer = consumer;
        CameraLog.debug("setVideoConsumer: consumer valid: " + (consumer != null));
    }

    /**
     * Stores a camera rotation accepted by RTCHelper.isValidRotation and recomputes with the last
     * display rotation; if that is still -1, onRotationChanged now treats it as ROTATION_0 because
     * a camera rotation is known.
     */
    public void updateRotation(boolean localView, int cameraRotation) {
        if (RTCHelper.isValidRotation(cameraRotation)) {
            this.cameraRotation = cameraRotation;
            onRotationChanged(this.orientation);
        }
    }

    public void startCapture(CameraEngine.Result result) {
        if (null == captureParams) {
            captureParams = new CaptureParams.Builder().build();
        }
        // -1 never matches a real frame size, so the first frame of this capture always calls
        // setFrameSize on the view.
        frameWidth = frameHeight = -1;
        // 准备buffer池
        ByteArrayPool.getInstance().reset();

        // The thread must exist before the engine starts, since onPreviewFrame forwards frames
        // only while sinkHandler is set.
        ensureSinkThread();

        engine = createEngine(result, captureParams);

        // 开始监听屏幕旋转
        startObserveOrientation();
    }

    public void stopCapture(CameraEngine.Result result) {
        // 结束摄像头相关任务
        stopEngine(result);
        stopObserveOrientation();
        // With the consumer cleared, frames still queued on the sink thread skip onFrame and only
        // return their buffers.
        videoConsumer = null;
        // Null params make the next startCapture use defaults unless setCaptureParams is called
        // first.
        captureParams = null;
        openFailureCallback = null;
    }

    /**
     * 摄像头已经dismiss，此处接收到回调
     */
    @Override
    public void onCameraDismissed() {
        if (null != faceRender) {
            faceRender.release();
            faceRender = null;
        }
        logPoolStats();
        // Drops queued deliveries and quits the looper; the next startCapture builds a fresh
        // thread.
        stopSinkThread();
        frameWidth = frameHeight = -1;
        this.beautyVideoView = null;
        this.firstFrameCallback = null;
        this.firstFrameReceived = false;
        rotationOffset = 0;

    }

    private void logPoolStats() {
        ByteArrayPool pool = ByteArrayPool.getInstance();
        // With no requests there is no ratio to compute, which also avoids dividing by zero.
        if (pool.getRequestCount() == 0) {
            return;
        }
        try {
            JSONObject poolStats = new JSONObject();
            poolStats.put("requests", pool.getRequestCount());
            poolStats.put("hits", pool.getHitCount());
            poolStats.put("expansions", pool.getExpansionCount());
            // For example 200 requests with 150 hits log a hitRate of 0.75.
            poolStats.put("hitRate", String.format("%.2f", (double) pool.getHitCount() / pool.getRequestCount()));
            CameraLog.debug("pool_stats: " + poolStats.toString());
            // Counters restart so the next session's stats stand on their own.
            pool.reset();
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * 数据到来回调
     */
    @Override
    public void onPreviewFrame(byte[] data, int width, int height, PixelFormat format,
                              long timeStamp) {
        // 视频特效处理
        data = applyFilter(data, width, height, format);
        final BaseVideoSource source = this;
        // 传入sdk的数据要copy一份
        if (sinkHandler != null) {
            // The pooled array must hold at least data.length bytes, since exactly that many are
            // copied into it.
            final byte[] sdkData = ByteArrayPool.getInstance().obtain(data.length);
            System.arraycopy(data, 0, sdkData, 0, data.length);
            // 投递到下放处理线程
            sinkHandler.post(() -> source.deliverFrame(timeStamp, sdkData, width, height, format));
        }

        // 本地视频渲染
        if (this.beautyVideoView != null && renderEnabled) {
            if (frameWidth != width || frameHeight != height) {
                beautyVideoView.setFrameSize(width, height);
                frameWidth = width;
                frameHeight = height;
            }
            // Mirrored preview always renders at a fixed 270 degrees and ignores rotationOffset.
            if (isMirrored()) {
                // 镜像时数据旋转270
                beautyVideoView.renderFrame(data, format, 270);
            } else {
                // 否则按rotationOffset旋转
                int rotation = (360 + rotationOffset) % 360;
                beautyVideoView.renderFrame(data, format, rotation);
            }
        }

        checkFirstFrame(width, height);
    }

    /**
     * Fires once per session: the flag is set before posting, so later frames skip this block
     * until onCameraDismissed clears it, and a callback registered after the first frame gets no
     * replay.
     */
    final void checkFirstFrame(int width, int height) {
        // 首帧回调
        if (!this.firstFrameReceived) {
            this.firstFrameReceived = true;
            OnFirstLocalVideoFrameCallback callback = this.firstFrameCallback;
            if (null != callback) {
                ThreadHelper.post(() -> notifyFirstFrame(callback, width, height));
            } else {
                CameraLog.debug("first frame callback not set");
            }
            CameraLog.debug("first frame received: width: " + width + " * height: " + height);
        }
    }

    /**
     * Accelerometer events serve only as a trigger; the value actually used is the display
     * rotation read in onSensorChanged.
     */
    private void startObserveOrientation() {
        orientation = -1;
        SensorManager sensorManager = getSensorManager();
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                CameraLog.info("startObserveOrientation: SpeedSensor not supported");
            }
        } else {
            CameraLog.verbose("startObserveOrientation: SensorManager not supported");
        }
    }

    private void stopObserveOrientation() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * With no engine there is nothing to wait for, so a non-null result is reported as success
     * straight away through ThreadHelper.
     */
    private void stopEngine(CameraEngine.Result result) {
        if (engine != null) {
            engine.stop(result);
            engine = null;
        } else if (null != result) {
            ThreadHelper.post(() -> notifySuccess(result));
        }
        stopObserveOrientation();
    }

    private static void notifySuccess(CameraEngine.Result result) {
        result.onResult(true);
    }

    private static void notifyFirstFrame(OnFirstLocalVideoFrameCallback callback, int width, int height) {
        callback.onFirstLocalVideoFrame(width, height);
    }

    /**
     * Maps a Surface rotation to degrees, adds 360, subtracts the device rotation from
     * RotationDevice and the camera rotation (non-positive counts as 0), then takes (360 - x %
     * 360) % 360, which always lands in 0..359. With device rotation 0, ROTATION_90 and camera
     * rotation 270 give 450 - 270 = 180, so rotationOffset is 180 and the consumer gets 90.
     */
    private void onRotationChanged(int rotation) {
        // 0 = left 1 = top 90 2 = down 180 3 = right 270
        int i = 0;
        // An out-of-range rotation, including the starting -1, is ignored until a camera rotation
        // is known, and then treated as ROTATION_0.
        if (rotation > 3 || rotation < 0) {
            CameraLog.verbose("rotationChanged: rotation not support: " + rotation);
            // 方向未知时，若已传入cameraRotation则按0度计算
            if (cameraRotation == -1) {
                return;
            }
            rotation = 0; // rotation unknown, osStartAngle = 0;
        } else {
            CameraLog.verbose("rotationChanged: rotation = " + rotation);
        }

        int osStartAngle = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                osStartAngle = 0;
                break;
            case Surface.ROTATION_90:
                osStartAngle = 90;
                break;
            case Surface.ROTATION_180:
                osStartAngle = 180;
                break;
            case Surface.ROTATION_270:
                osStartAngle = 270;
                break;
        }

        osStartAngle += 360;
        osStartAngle = (osStartAngle) - RotationDevice.INSTANCE.getDeviceRotation();
        i = (cameraRotation > 0) ? cameraRotation : 0;
        osStartAngle = (360 - (osStartAngle - i) % 360) % 360;
        rotationOffset = osStartAngle;

        CameraVideoConsumer consumer = getVideoConsumer();
        if (consumer != null) {
            CameraLog.verbose("rotationChanged: sdkRotation = " + ((270 - rotationOffset) % 360));
            // The consumer gets 270 minus the offset; an offset of 0 yields 270.
            consumer.onSdkRotation((270 - rotationOffset) % 360);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                //获得窗口管理器
                WindowManager windowManager =
                        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                //检测失败
                if (windowManager == null || windowManager.getDefaultDisplay() == null) {
                    CameraLog.debug("onSensorChanged: can't get window manager");
                    return;
                }

                //获取当前屏幕的方向
                int rotation = windowManager.getDefaultDisplay().getRotation();
                // Only a change in display rotation triggers a recomputation, so frequent
                // accelerometer samples cost just a rotation read.
                if (this.orientation != rotation) {
                    this.orientation = rotation;
                    onRotationChanged(rotation);
                }
                break;
            default:
                CameraLog.info("onSensorChanged: receive other event(Event.sensor.getType() = " + event.sensor.getType()
                        + ")");
                break;
        }
    }

    @Override
    public void onFlushCompleted(Sensor sensor) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public boolean onFailure(Throwable error) {
        // Returns true only when a failure callback took the error; false means nothing here
        // handled it.
        if (null != openFailureCallback) {
            openFailureCallback.onFailure(error);
            return true;
        }
        return false;
    }

    /**
     * Returns the input array unchanged when there is no face renderer, no data, or a format other
     * than NV21 or I420; otherwise the renderer's array is used for both delivery and local
     * rendering.
     */
    final byte[] applyFilter(byte[] data, int dataWidth, int dataHeight, PixelFormat pixelFormat) {
        byte[] newData = data;
        if (null != faceRender && null != newData) {
            if (PixelFormat.NV21 == pixelFormat) {
                newData = faceRender.processNv21(data, dataWidth, dataHeight);
            } else if (PixelFormat.I420 == pixelFormat) {
                newData = faceRender.processI420(data, dataWidth, dataHeight);
            } else {
                CameraLog.verbose("filter: pixel format not supported: " + pixelFormat);
                newData = data;
            }
        }
        return newData;
    }

    private SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    /**
     * Subclasses build and start the engine for the given params and report the start outcome
     * through result; the returned engine is stored for stopEngine.
     */
    abstract CameraEngine createEngine(CameraEngine.Result result, CaptureParams params);

    /**
     * Reuses an existing thread and handler across restarts until stopSinkThread clears them.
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

    /**
     * Runs on the sink thread; the finally block returns the pooled copy even when no consumer is
     * set or onFrame throws.
     */
    private void deliverFrame(long timeStamp, byte[] data, int width, int height, PixelFormat format) {
        try {
            CameraVideoConsumer consumer = getVideoConsumer();
            if (consumer != null) {
                long currentTimestamp = System.currentTimeMillis();
                // Latency is wall-clock now minus the frame timestamp, so it treats the engine's
                // timestamp as System.currentTimeMillis milliseconds.
                recordLatency(currentTimestamp - timeStamp);
                consumer.onFrame(data, width, height, format);
            }
        } finally {
            ByteArrayPool.getInstance().recycle(data);
        }
    }

    private void stopSinkThread() {
        if (sinkHandler != null) {
            sinkHandler.removeCallbacksAndMessages(null);
            sinkHandler = null;
        }
        if (sinkThread != null) {
            sinkThread.quit();
            sinkThread = null;
        }
    }

    /**
     * Latency window counters, touched only from deliverFrame on the sink thread.
     */
    private int frameCount = 0;
    private int lateFrameCount = 0;
    private long maxLatency = 0;

    /**
     * Counts frames over 100 ms in windows of 100 frames and logs when at least 10% were late; 12
     * late out of 100 logs 12.00% with the window's max latency, then all three counters restart.
     */
    private void recordLatency(long latencyMs) {
        frameCount++;
        if (latencyMs > 100) {
            lateFrameCount++;
        }
        if (latencyMs > maxLatency) {
            maxLatency = latencyMs;
        }

        if (frameCount >= 100) {
            float lateRate = (float) lateFrameCount / frameCount;
            if (lateRate >= 0.10f) {
                String message = String.format(
                        "Latency Alarm: late frames rate %.2f%% (threshold %dms), max latency %dms in last %d frames",
                        lateRate * 100,
                        100,
                        maxLatency,
                        frameCount
                );
                CameraLog.verbose(message);
            }
            frameCount = 0;
            lateFrameCount = 0;
            maxLatency = 0;
        }
    }


    public final Context getContext() {
        return this.context;
    }
    public final boolean isMirrored() {
        return mirrored;
    }
    public final IFaceRender getFaceRender() {
        return faceRender;
    }
    public final CameraVideoConsumer getVideoConsumer() {
        return videoConsumer;
    }

    /**
     * Lets a subclass swap in a replacement engine after startCapture, so stopEngine stops the one
     * actually running.
     */
    protected final void setEngine(CameraEngine engine) {
        this.engine = engine;
    }

    public final void setCaptureParams(CaptureParams captureParams) {
        this.captureParams = captureParams;
    }

    public void setFaceRender(IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    public void setFirstFrameCallback(OnFirstLocalVideoFrameCallback callback) {
        this.firstFrameCallback = callback;
    }

    public void setOpenFailureCallback(OpenCameraFailureCallback callback) {
        this.openFailureCallback = callback;
    }

}
