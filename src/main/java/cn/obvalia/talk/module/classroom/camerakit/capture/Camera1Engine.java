/*
 * Frame hand-off modes; the engines deliver frames only for BYTE.
 */
package cn.obvalia.talk.module.classroom.camerakit.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Owns one android.hardware.Camera, the CameraInfo of the chosen camera, and the GL texture behind
 * the preview SurfaceTexture; it is both the frame sink and the error sink of that camera.
 */
class Camera1Engine extends CameraBaseEngine implements Camera.PreviewCallback, Camera.ErrorCallback {

    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    /**
     * -1 means no texture has been created yet or it was released in doStop.
     */
    private int textureId = -1;
    private SurfaceTexture surfaceTexture;

    Camera1Engine(Context context) {
        super(context);
    }

    private boolean openCamera() {
        try {
            cameraInfo = new Camera.CameraInfo();
            int total = Camera.getNumberOfCameras();
            int index = -1;
            for (int i = 0; i < total; i ++) {
                Camera.getCameraInfo(i, cameraInfo);
                // A front-facing camera matches only when the params ask for FRONT, a back-facing
                // one only when they ask for BACK, and any other facing never matches; the loop
                // keeps the first match, and cameraInfo holds that camera's info after the break.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? isFrontCamera() : cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && isBackCamera()) {
                    index = i;
                    break;
                }
            }

            // With no match the camera is not opened; because doStart nulls camera through doStop
            // first, the method then returns false.
            if (index != -1) {
                camera = Camera.open(index);
            }
            return camera != null;
        } catch (Throwable error) {
            CameraLog.error("camera choose error", error);
            return false;
        }
    }

    private boolean configureCamera() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewFormat(ImageFormat.NV21);
                parameters.setPreviewSize(getPreviewWidth(), getPreviewHeight());
                // The display orientation uses the same rotation rule that onPreviewFrame reports
                // with each frame.
                camera.setDisplayOrientation(calculateOrientation(cameraInfo.orientation));
                camera.setParameters(parameters);
                // Registering this engine routes every preview frame to onPreviewFrame and every
                // camera error to onError; doStop unregisters both before release.
                camera.setPreviewCallback(this);
                camera.setErrorCallback(this);
            }
            return true;
        } catch (Throwable error) {
            CameraLog.error("camera params error", error);
            return false;
        }
    }

    /**
     * Each step runs only if the one before succeeded, so a failed open never reaches
     * configuration or preview.
     */
    private boolean startCamera() {
        if (openCamera() && configureCamera()) {
            return startPreview();
        }
        return false;
    }

    private boolean startPreview() {
        try {
            // An existing SurfaceTexture is reused; a new one is built only when there is none,
            // and a texture is created only when the id is still -1.
            if (surfaceTexture == null) {
                if (textureId == -1) {
                    textureId = CameraUtils.createTexture(99);
                }
                surfaceTexture = new SurfaceTexture(textureId);
            }
            // The preview has no visible view, so the SurfaceTexture acts as its output surface
            // and frames are read only through the preview callback.
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            return true;
        } catch (Throwable error) {
            CameraLog.error("camera preview error", error);
            return false;
        }
    }

    /**
     * stopCamera halts any running preview, doStop releases camera, SurfaceTexture and texture,
     * and only then is a new camera opened with the current params; the result reports whether
     * open, configure and preview all succeeded.
     */
    @Override
    public void doStart(Result result) {
        // close camera in case we have a dirty state
        stopCamera(null);
        // clean up resources
        doStop(null);
        // (re)launch camera with latest params
        notifyResult(result, startCamera());
    }

    /**
     * Each teardown call has its own try block so that one failing step does not skip the later
     * ones; camera is set to null whatever happened, which lets doStart open a fresh instance.
     */
    @Override
    public void doStop(Result result) {
        try {
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Throwable ignore) {
                }
                try {
                    camera.setPreviewTexture(null);
                } catch (Throwable ignore) {
                }
                try {
                    camera.setPreviewCallback(null);
                } catch (Throwable ignore) {
                }
                try {
                    camera.setErrorCallback(null);
                } catch (Throwable ignore) {
                }
                try {
                    camera.release();
                } catch (Throwable ignore) {
                }
                camera = null;
            }
            try {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
            } catch (Throwable ignore) {
                surfaceTexture = null;
            }
            // Success is reported even when single teardown steps threw, since those errors are
            // swallowed above.
            notifyResult(result, true);
        } catch (Throwable error) {
            CameraLog.error("release camera error", error);
            notifyResult(result, false);
        } finally {
            // In finally so the texture is released and reset to -1 on both the success and the
            // error path.
            if (textureId != -1) {
                CameraUtils.releaseTexture(textureId);
                textureId = -1;
            }
        }
    }

    /**
     * Only stops the preview; the camera stays open and is released later by doStop.
     */
    public void stopCamera(Result result) {
        try {
            if (camera != null) {
                camera.stopPreview();
            }
            notifyResult(result, true);
        } catch (Throwable error) {
            CameraLog.error("camera close error", error);
            notifyResult(result, false);
        }
    }

    @Override
    public void onError(int error, Camera camera) {
        // The numeric error code is kept in the message of the reported exception.
        reportError(new RuntimeException("camera error, errcode: " + error));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The rotation is recomputed for each frame from the current display state and the sensor
        // orientation saved when the camera was chosen.
        deliverNV21(data, calculateOrientation(cameraInfo.orientation));
    }
}
