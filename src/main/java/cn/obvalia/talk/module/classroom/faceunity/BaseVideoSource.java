/*
 * Shared camera plumbing for the video sources. startCamera picks a capture engine from the
 * capture parameters, creates it through CameraFactory, registers this object as its callback and
 * filter, and starts an accelerometer listener that watches display rotation. The engine calls
 * onFilter, which fires the one-time first-frame callback and passes the bytes to the beauty
 * renderer, and onFrame, which subclasses implement to deliver the frame. stopCamera disposes the
 * engine and unregisters the sensor. It also clears the capture parameters and failure callback,
 * so the next start uses defaults unless both are set again. onReleased drops the renderer and
 * rearms first-frame reporting.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.view.WindowManager;

import androidx.annotation.CallSuper;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraEngine;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraFactory;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraVern;
import cn.obvalia.talk.module.classroom.camerakit.capture.CaptureParams;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.utils.ThreadHelper;

import com.faceunity.render.FURenderer;

abstract class BaseVideoSource implements CameraEngine.Callback,
        CameraEngine.Filter, SensorEventListener2 {

    /**
     * Volatile so that a value written on one thread is seen when a frame or sensor callback reads
     * it on another.
     */
    private volatile boolean mirror;
    private volatile boolean frontCamera;
    private Context context;
    private volatile FURenderer renderer;
    private volatile boolean frameReceived;
    private volatile OnFirstLocalVideoFrameCallback firstFrameCallback;
    private CaptureParams captureParams;
    private CameraEngine engine;
    private volatile OpenCameraFailureCallback failureCallback;
    private SensorManager sensorManager;
    /**
     * Last display rotation seen; -1 means none yet. It is reset on every sensor registration, so
     * the first sensor event always triggers onRotationChanged, because Surface rotations are
     * never negative.
     */
    private int lastRotation = -1;

    BaseVideoSource(Context context, boolean frontCamera, boolean mirror) {
        // Only the application context is kept, so this object does not hold an Activity in
        // memory.
        this.context = context.getApplicationContext();
        this.mirror = mirror;
        this.frontCamera = frontCamera;
        // Default parameters, replaced by setCaptureParams and rebuilt by startCamera after
        // stopCamera has cleared them.
        this.captureParams = new CaptureParams.Builder().build();
    }

    private void unregisterSensor() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(BaseVideoSource.this);
            sensorManager = null;
        }
    }

    private SensorManager getSensorManager() {
        if (null == sensorManager) {
            sensorManager = (SensorManager) context.getSystemService(
                    Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    private static void notifySuccess(CameraEngine.Result result) {
        result.onResult(true);
    }

    /**
     * Null-safe; the callback runs on the calling thread.
     */
    final void notifyResult(boolean result, CameraEngine.Result callback) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    private static void notifyFirstFrame(OnFirstLocalVideoFrameCallback callback,
                                         int width, int height) {
        callback.onFirstLocalVideoFrame(width, height);
    }

    /**
     * captureParams and failureCallback are handed to the new engine here, so setters called after
     * startCamera replace only this object's fields, not what the engine already holds.
     */
    private void initCameraEngine(boolean useCamera2) {
        CameraLog.debug("initCameraEngine: camera start init, use camera2: " + useCamera2);
        engine = CameraFactory.createEngine(context, useCamera2);
        engine.setCaptureParams(this.captureParams);
        engine.setOpenCameraFailureCallback(failureCallback);
        engine.setCallback(this);
        engine.setFilter(this);
        registerOrientationSensor();
    }

    /**
     * When there is no engine to dispose, a success result is still posted through ThreadHelper,
     * so a caller of stopCamera is answered either way.
     */
    private void stopEngine(CameraEngine.Result result) {
        if (null != engine) {
            engine.dispose(result);
            engine = null;
        } else if (null != result) {
            ThreadHelper.post(() -> notifySuccess(result));
        }
        unregisterSensor();
    }

    /**
     * Builds a fresh engine and starts it; result receives the engine's open outcome.
     */
    final void startEngine(boolean useCamera2, CameraEngine.Result result) {
        initCameraEngine(useCamera2);
        engine.start2(result);
    }

    /**
     * Accelerometer events serve only as a trigger to re-read the display rotation;
     * onSensorChanged never reads the sensor values themselves.
     */
    private void registerOrientationSensor() {
        lastRotation = -1;
        SensorManager sensorManager = getSensorManager();
        if (null != sensorManager) {
            Sensor gravitySensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER);
            if (null != gravitySensor) {
                sensorManager.registerListener(BaseVideoSource.this,
                        gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                CameraLog.info("startObserveOrientation: SpeedSensor not supported");
            }
        } else {
            CameraLog.verbose("startObserveOrientation: SensorManager not supported");
        }
    }

    @CallSuper
    public void stopCamera(CameraEngine.Result result) {
        stopEngine(result);
        unregisterSensor();
        this.captureParams = null;
        this.failureCallback = null;
    }

    public OnFirstLocalVideoFrameCallback getLocalVideoFrameCallback() {
        return this.firstFrameCallback;
    }

    public FURenderer getFURenderer() {
        return this.renderer;
    }

    @Override
    @CallSuper
    public void onReleased() {
        // The renderer is called once more and then its reference is dropped. Resetting
        // frameReceived lets the next session report its first frame again.
        if (null != renderer) {
            renderer.T();
            renderer = null;
        }

        this.firstFrameCallback = null;
        this.frameReceived = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    final public void onFilter(byte[] data, int width, int height, int orientation, PixelFormat pixelFormat) {
        // Runs once per session: the first frame's size is posted to the first-frame callback
        // through ThreadHelper. Later frames skip this block until onReleased clears the flag.
        if (!this.frameReceived) {
            this.frameReceived = true;
            // Read into a local once, so a concurrent setter or onReleased cannot make it null
            // between the check and the posted call.
            OnFirstLocalVideoFrameCallback firstFrameCallback = this.firstFrameCallback;
            if (null != firstFrameCallback) {
                ThreadHelper.post(() -> notifyFirstFrame(firstFrameCallback, width, height));
            } else {
                CameraLog.debug("first frame callback not set");
            }
            CameraLog.debug("first frame received: width: " + width + " * height: " + height + ", format: " + pixelFormat);
        }

        // The frame goes to the renderer only when c0() is true, and the call used depends on the
        // format, NV21 or I420; any other format is logged. When c0() is false, the renderer gets
        // f0() and the frame is not passed to it.
        if (null != renderer) {
            if (renderer.c0()) {
                if (PixelFormat.NV21 == pixelFormat) {
                    renderer.Z(data, width, height);
                } else if (PixelFormat.I420 == pixelFormat) {
                    renderer.Y(data, width, height);
                } else {
                    CameraLog.verbose("filter: pixel format not supported: " + pixelFormat);
                }
            } else {
                renderer.f0();
            }
        }
    }

    public final boolean isMirror() {
        return mirror;
    }

    public final boolean isFrontCamera() {
        return frontCamera;
    }

    public OpenCameraFailureCallback getOpenCameraFailureCallback() {
        return this.failureCallback;
    }

    /**
     * Every accelerometer event re-reads the display rotation, but onRotationChanged fires only on
     * a change. Turning from ROTATION_0 to ROTATION_90 calls it once with 1, and further events at
     * 1 do nothing.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null && null != wm.getDefaultDisplay()) {
                int rotation = wm.getDefaultDisplay().getRotation();
                if (lastRotation != rotation) {
                    lastRotation = rotation;
                    onRotationChanged(rotation);
                }
            } else {
                CameraLog.debug("onSensorChanged: can't get window manager");
            }
        }
    }

    @Override
    public void onFlushCompleted(Sensor sensor) {

    }

    @CallSuper
    void onRotationChanged(int rotation) {

    }

    /**
     * Only failures are acted on: the error is wrapped in a RuntimeException naming the sdk and
     * passed to the failure callback if one is set.
     */
    public final void reportStartResult(boolean result, String sdk) {
        CameraLog.debug("camera start result: " + result);
        if (!result) {
            OpenCameraFailureCallback failureCallback = getOpenCameraFailureCallback();
            if (null != failureCallback) {
                failureCallback.onOpenCameraFailure(new RuntimeException(sdk + " sdk: open camera failue"));
            } else {
                CameraLog.verbose("open camera failure: callback not set");
            }
        }
    }

    public void setCaptureParams(CaptureParams captureParams) {
        this.captureParams = captureParams;
    }

    public void setRenderer(FURenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * This setter and setFirstFrameObserver write the same field, so whichever is called last
     * wins.
     */
    public void setFirstFrameCallback(OnFirstLocalVideoFrameCallback firstFrameCallback) {
        this.firstFrameCallback = firstFrameCallback;
    }

    public void setFirstFrameObserver(OnFirstLocalVideoFrameCallback firstFrameObserver) {
        this.firstFrameCallback = firstFrameObserver;
    }

    public void setFailureCallback(OpenCameraFailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    @CallSuper
    public void startCamera(CameraEngine.Result result) {
        // stopCamera nulls captureParams, so a restart falls back to default parameters here.
        if (null == this.captureParams) {
            this.captureParams = new CaptureParams.Builder().build();
        }
        if (CameraVern.ONE == this.captureParams.getCameraVern()) {
            startEngine(false, new CameraEngine.Result() {
                @Override
                public void onResult(boolean success) {
                    CameraLog.debug("startCameraEngine: open camera1 engine result: " + success);
                    notifyResult(success, result);
                }
            });
        } else if (CameraVern.TWO == this.captureParams.getCameraVern()) {
            startEngine(true, new CameraEngine.Result() {
                @Override
                public void onResult(boolean success) {
                    CameraLog.debug("startCameraEngine: open camera2 engine result: " + success);
                    notifyResult(success, result);
                }
            });
        } else {
            startEngine(true, new CameraEngine.Result() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        CameraLog.debug("startCameraEngine: open camera2 engine result: true");
                        notifyResult(success, result);
                    } else {
                        CameraLog.debug("startCameraEngine: open camera2 engine result: false and downgrade to camera1");
                        startEngine(false, new CameraEngine.Result() {
                            @Override
                            public void onResult(boolean success) {
                                CameraLog.debug("startCameraEngine: downgrade to camera1 engine and result: " + success);
                                notifyResult(success, result);
                            }
                        });
                    }
                }
            });
        }
    }

    public CaptureParams getCaptureParams() {
        return captureParams;
    }
}
