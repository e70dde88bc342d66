/*
 * Drives a camera through the legacy android.hardware.Camera API and renders its preview into an
 * offscreen SurfaceTexture. start first releases any earlier session, then opens, configures and
 * starts the preview in that order, stopping at the first step that fails. The device chosen is
 * the first one whose facing matches the base engine's front or back selection, and preview runs
 * as NV21 at the base engine's preview size. Frames arrive in onPreviewFrame through three queued
 * callback buffers, and each buffer is handed back to the camera afterward. pauseCamera and
 * resumeCamera detach and reattach the frame callback without reopening the device, while release
 * tears everything down, including the GL texture.
 */
package com.rendavel.videosource.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.rendavel.rtc.rtc.utils.ByteArrayPool;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.capture.BufferType;
import com.rendavel.video.capture.PixelFormat;
import com.rendavel.video.capture.interfaces.CameraEngineCallback;
import com.rendavel.video.capture.interfaces.Result;

class Camera1Engine extends CameraBaseEngine implements Camera.PreviewCallback, Camera.ErrorCallback {

    private Camera camera;
    private Camera.CameraInfo cameraInfo;

    private SurfaceTexture surfaceTexture;
    /**
     * A value of -1 means no GL texture is allocated; startPreview creates one on demand and
     * release deletes it and resets this to -1.
     */
    private int textureId = -1;

    Camera1Engine(Context context) {
        super(context);
    }

    /**
     * Returns true only when a matching device was opened; if none matches, camera keeps its prior
     * value, which is null after start's release. Exceptions from opening, for example a busy
     * device, are logged and give false.
     */
    private boolean openCamera() {
        try {
            cameraInfo = new Camera.CameraInfo();
            int deviceId = -1;
            final int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; ++i) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (isFrontCamera()) {
                        deviceId = i;
                        break;
                    }
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (isBackCamera()) {
                        deviceId = i;
                        break;
                    }
                }
            }
            if (deviceId != -1) {
                camera = Camera.open(deviceId);
            }
            return camera != null;
        } catch (Throwable t) {
            CameraLog.logError("camera choose error", t);
        }
        return false;
    }

    private boolean configureCamera() {
        try {
            // A null camera skips configuration but still returns true; startCamera only gets here
            // after openCamera succeeded.
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setPreviewFormat(ImageFormat.NV21);
                params.setPreviewSize(getPreviewWidth(), getPreviewHeight());
                // The rotation is derived from the sensor's mounting orientation by the base
                // engine.
                camera.setDisplayOrientation(computePreviewRotation(cameraInfo.orientation));
                camera.setParameters(params);
                // Queue three frame-sized buffers for the preview callback
                int size = getPreviewWidth() * getPreviewHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                // NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 = 460800
                // bytes per buffer.
                for (int i = 0; i < 3; i++) {
                    camera.addCallbackBuffer(ByteArrayPool.getInstance().acquire(size));
                }
                // In buffered mode a frame is delivered only while a queued buffer is free, so
                // onPreviewFrame must re-queue each buffer it receives.
                camera.setPreviewCallbackWithBuffer(this);
                camera.setErrorCallback(this);
            }
            return true;
        } catch (Throwable t) {
            CameraLog.logError("camera params error", t);
            return false;
        }
    }

    private boolean startCamera() {
        // Short-circuit order matters: configuration runs only on an opened camera, and preview
        // only on a configured one.
        if (openCamera() && configureCamera()) {
            return startPreview();
        }

        return false;
    }

    private boolean startPreview() {
        try {
            // An existing SurfaceTexture is reused, and a texture is generated only when textureId
            // is -1.
            if (surfaceTexture == null) {
                if (textureId == -1) {
                    textureId = CameraUtils.generateTexture(99);
                }
                surfaceTexture = new SurfaceTexture(textureId);
            }
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            return true;
        } catch (Throwable t) {
            CameraLog.logError("camera preview error", t);
            return false;
        }
    }

    @Override
    public void start(Result result) {
        // Tears down any earlier session, so a repeated start does not leave the old device open.
        release(null);
        notifyResult(result, startCamera());
    }

    @Override
    void pauseCamera(Result result) {
        try {
            if (camera != null) {
                try {
                    // The callback is detached before the preview stops. Each call has its own
                    // try, so one failure does not skip the other, and the pause is still reported
                    // as successful.
                    camera.setPreviewCallbackWithBuffer(null);
                } catch (Throwable ignored) {
                }

                try {
                    camera.stopPreview();
                } catch (Throwable ignored) {
                }
            }

            notifyResult(result, true);
        } catch (Throwable t) {
            CameraLog.logError("pause camera1 error", t);
            notifyResult(result, false);
        }
    }

    @Override
    void resumeCamera(Result result) {
        try {
            // Fails if the camera was never opened or has been released; resuming does not reopen
            // it.
            if (camera == null) {
                notifyResult(result, false);
                return;
            }
            // Uses the same buffer size and count as configureCamera, so the callback has buffers
            // again after the pause.
            int size = getPreviewWidth() * getPreviewHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < 3; i++) {
                camera.addCallbackBuffer(ByteArrayPool.getInstance().acquire(size));
            }
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            notifyResult(result, true);
        } catch (Throwable t) {
            CameraLog.logError("resume camera1 error", t);
            notifyResult(result, false);
        }
    }

    @Override
    public void onError(int error, Camera camera) {
        // Every error code from the camera is reported through the open-error path.
        logOpenError(new RuntimeException("open camera failure, code=" + error));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Wall-clock milliseconds, read on entry before any forwarding work.
        long timestamp = System.currentTimeMillis();
        try {
            if (callback == null) {
                return;
            }

            // Only the BYTE buffer type forwards the frame; every other type is logged through
            // logDataError and the frame is dropped.
            if (getBufferType() == BufferType.BYTE) {
                callback.onFrameAvailable(data, getPreviewWidth(), getPreviewHeight(), PixelFormat.NV21, timestamp);
            } else if (getBufferType() == BufferType.BUFFER) {
                logDataError(new RuntimeException("not  impl"));
            } else if (getBufferType() == BufferType.TEXTURE) {
                logDataError(new RuntimeException("not impl  "));
            } else {
                logDataError(new RuntimeException("not support "));
            }
        } catch (Throwable t) {
            CameraLog.logError("capture nv21 data error", t);
        } finally {
            // Hand the buffer back to the camera for reuse
            if (camera != null && data != null) {
                camera.addCallbackBuffer(data);
            }
        }
    }

    @Override
    public void release(Result result) {
        try {
            // Preview is stopped before the texture and callbacks are detached, and the device is
            // released last.
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Throwable ignored) {
                }

                try {
                    camera.setPreviewTexture(null);
                } catch (Throwable ignored) {
                }

                try {
                    camera.setPreviewCallback(null);
                } catch (Throwable ignored) {
                }

                try {
                    camera.setErrorCallback(null);
                } catch (Throwable ignored) {
                }

                try {
                    camera.release();
                } catch (Throwable ignored) {
                }

                // Cleared even if release threw, so later calls treat the engine as having no
                // camera.
                camera = null;
            }

            try {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
            } catch (Throwable ignored) {
                // Cleared even when its release throws, so startPreview builds a fresh
                // SurfaceTexture next time.
                surfaceTexture = null;
            }

            notifyResult(result, true);
        } catch (Throwable t) {
            CameraLog.logError("release camera error", t);
            notifyResult(result, false);
        } finally {
            // This runs in finally so the texture is deleted even if teardown throws; resetting it
            // to -1 lets startPreview generate a new one.
            if (textureId != -1) {
                CameraUtils.releaseTexture(textureId);
                textureId = -1;
            }
        }
    }
}
