/*
 * Opens the camera through CameraFactory, preferring the camera2 engine and falling back to
 * camera1 when camera2 fails to start. createEngine wraps the caller's result so that success or
 * the final failure is reported, and createCameraEngine wires each engine to this source before
 * starting it.
 */
package com.rendavel.rtc.rtc.videosource;

import android.content.Context;

import com.rendavel.rtc.camerakit.capture.CameraFactory;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.CameraVern;
import com.rendavel.rtc.camerakit.capture.CaptureParams;
import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;

public class RendavelVideoSource extends BaseVideoSource {

    public RendavelVideoSource(Context context, boolean mirrored) {
        super(context, mirrored);
    }

    /**
     * Forwards the start outcome to the caller's callback, doing nothing when there is none.
     */
    final void notifyEngineResult(boolean result, CameraEngine.Result callback) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    /**
     * 如果不指明camera1/camera2，默认启动时先启动camera2
     */
    @Override
    CameraEngine createEngine(CameraEngine.Result result, CaptureParams captureParams) {
        // Any version other than CameraVern.ONE selects camera2.
        boolean useCamera2 = captureParams.getCameraVern() != CameraVern.ONE;
        return createCameraEngine(new CameraEngine.Result() {
            @Override
            public void onResult(boolean success) {
                // Only camera2 failures fall back; when camera1 was requested and fails, the
                // caller's result reports the failure.
                if (success) {
                    CameraLog.debug("startCameraEngine: open camera" + (useCamera2 ? "2" : "1") + " engine result: " + success);
                    RendavelVideoSource.this.notifyEngineResult(success, result);
                } else {
                    // A camera2 failure builds a camera1 engine with the same params and stores it
                    // via setEngine, so stopCapture stops the fallback; its outcome, success or
                    // failure, goes to the caller's result.
                    if (useCamera2) {
                        RendavelVideoSource.this.setEngine(createCameraEngine(new CameraEngine.Result() {
                            @Override
                            public void onResult(boolean success) {
                                CameraLog.debug("startCameraEngine: downgrade to camera1 engine and result: " + success);
                                RendavelVideoSource.this.notifyEngineResult(success, result);
                            }
                        }, captureParams, false));
                    } else {
                        RendavelVideoSource.this.notifyEngineResult(false, result);
                    }
                }
            }
        }, captureParams, useCamera2);
    }

    /**
     * @param useCamera2    是否使用camera2
     */
    final CameraEngine createCameraEngine(CameraEngine.Result result, CaptureParams captureParams, boolean useCamera2) {
        CameraLog.debug("initCameraEngine: camera start init, use camera2: " + useCamera2);
        // Params and this source as callback are set before start, so the engine's frame and
        // failure callbacks reach this source from the first frame.
        CameraEngine cameraEngine = CameraFactory.create(getContext(), useCamera2);
        cameraEngine.setCaptureParams(captureParams);
        cameraEngine.setCallback(this);
        cameraEngine.start(result);
        return cameraEngine;
    }
}
