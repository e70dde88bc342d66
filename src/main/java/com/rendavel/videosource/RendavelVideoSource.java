/*
 * Concrete video source that builds engines from an injected CameraEngineCreator or from
 * CameraFactory, configures each with the capture params and this source as callback, and starts
 * it. It picks Camera2 unless params ask for CameraVern.ONE. When a Camera2 start fails, it builds
 * and starts a Camera1 engine, installs it through setCameraEngine and reports that engine's
 * result to the original caller.
 */
package com.rendavel.videosource;

import android.content.Context;

import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.capture.CameraVern;
import com.rendavel.video.capture.CaptureParams;
import com.rendavel.video.capture.interfaces.CameraEngine;
import com.rendavel.video.capture.interfaces.Result;
import com.rendavel.videosource.capture.CameraFactory;

/**
 * 默认视频采集源：优先 Camera2，打开失败时回退到 Camera1
 */
public class RendavelVideoSource extends BaseVideoSource {

    /**
     * When set, replaces CameraFactory; it receives whether a Camera2 engine is wanted.
     */
    public interface CameraEngineCreator {
        CameraEngine create(boolean useCamera2);
    }

    private CameraEngineCreator engineCreator;

    public RendavelVideoSource(Context context, boolean mirrored) {
        super(context, mirrored);
    }

    public void setCameraEngineCreator(CameraEngineCreator creator) {
        this.engineCreator = creator;
    }

    private void notifyResult(boolean success, Result result) {
        if (result != null) result.onResult(success);
    }

    /**
     * Params and callback are set before start2, so the engine has both when starting. The engine
     * is returned right after start2 is called, possibly before its result arrives.
     */
    private CameraEngine initCameraEngine(Result result, CaptureParams params, boolean useCamera2) {
        CameraLog.logWarn("initCameraEngine: camera start init, use camera2: " + useCamera2);
        CameraEngine engine = engineCreator != null
                ? engineCreator.create(useCamera2)
                : CameraFactory.create(getAppContext(), useCamera2);
        engine.setParams(params);
        engine.setCallback(this);
        engine.start2(result);
        return engine;
    }

    @Override
    CameraEngine createCameraEngine(Result result, CaptureParams params) {
        // Any camera version other than ONE selects Camera2.
        boolean useCamera2 = CameraVern.ONE != params.getCameraVern();
        return initCameraEngine(new Result() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    CameraLog.logWarn("startCameraEngine: open camera" +
                            (useCamera2 ? "2" : "1") + " engine result: " + success);
                    notifyResult(success, result);
                } else {
                    // Camera2 failure retries once with Camera1 and replaces the engine; a Camera1
                    // failure reports to the caller.
                    if (useCamera2) {
                        // The Camera1 attempt reports through a plain lambda, so its failure goes
                        // straight to the caller and no further fallback happens.
                        setCameraEngine(initCameraEngine(
                                (boolean resultSuccess) -> {
                                    CameraLog.logWarn("startCameraEngine: downgrade to camera1 engine and result: " + resultSuccess);
                                    notifyResult(resultSuccess, result);
                                },
                                params,
                                false));
                    } else {
                        notifyResult(false, result);
                    }
                }
            }
        }, params, useCamera2);
    }
}
