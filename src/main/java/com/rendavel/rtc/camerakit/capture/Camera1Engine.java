/*
 * Runs a camera through the legacy android.hardware.Camera API. launchCamera closes any previous
 * camera, then chooses, configures and starts one, and posts a single boolean through postResult.
 * Preview output goes to a SurfaceTexture built on a fresh texture object. NV21 frames arrive in
 * three recycled callback buffers and reach engineCallback only in BYTE mode. closeCamera tears
 * things down call by call so one failure doesn't skip the rest, and its finally deletes the
 * texture.
 */
package com.rendavel.rtc.camerakit.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;
import com.rendavel.rtc.rtc.utils.ByteArrayPool;

/**
 * camera1 实现
 *
 */

class Camera1Engine extends CameraBaseEngine implements Camera.ErrorCallback, Camera.PreviewCallback {

    private Camera camera;
    private Camera.CameraInfo cameraInfo;

    private SurfaceTexture surfaceTexture;
    private int textureId = -1;

    Camera1Engine(Context context) {
        super(context);
    }

    @Override
    public void launchCamera(CameraEngine.Result result) {
        // Releasing any open camera first keeps a relaunch from opening a second device while the
        // first is still held.
        closeCamera(null);
        postResult(result, openCamera());
    }

    private boolean openCamera() {
        // && short-circuits, so if no camera matches, configuring and preview are skipped and
        // false is posted.
        return chooseCamera() && configureCamera() && startPreview();
    }

    /**
     * Picks the first camera whose facing matches isFrontFace or isBackFace. On a match the loop
     * breaks, so cameraInfo still holds that camera's info, and configureCamera uses its
     * orientation.
     */
    private boolean chooseCamera() {
        try {
            this.cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            // -1 means no match; camera then stays null after closeCamera, and false is returned.
            int cameraId = -1;
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, this.cameraInfo);
                int cameraFacing = this.cameraInfo.facing;
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && isFrontFace()) {
                    cameraId = i;
                    break;
                }
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && isBackFace()) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId != -1) {
                this.camera = Camera.open(cameraId);
            }
            return camera != null;
        } catch (Throwable tr) {
            CameraLog.error("camera choose error", tr);
            return false;
        }
    }

    private boolean configureCamera() {
        try {
            if (camera != null) {
                Camera.Parameters params = this.camera.getParameters();
                params.setPreviewFormat(ImageFormat.NV21);
                // The size must be one the device supports as a preview size, or setParameters
                // throws and this step fails.
                params.setPreviewSize(getWidth(), getHeight());
                camera.setDisplayOrientation(getDisplayRotation(cameraInfo.orientation));
                this.camera.setParameters(params);

                // NV21 is 12 bits per pixel, so 1280x720 gives 1280*720*12/8 = 1,382,400 bytes per
                // buffer.
                int size = (getWidth() * getHeight()) * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / Byte.SIZE;
                // Three pooled buffers let capture keep going while a frame is handled;
                // onPreviewFrame gives each back to the camera.
                for (int i = 0; i < 3; i++) {
                    camera.addCallbackBuffer(ByteArrayPool.getInstance().obtain(size));
                }
                // In with-buffer mode the camera fills only queued buffers and drops frames when
                // none are queued.
                this.camera.setPreviewCallbackWithBuffer(this);
                this.camera.setErrorCallback(this);
            }
            return true;
        } catch (Throwable e) {
            CameraLog.error("camera params error", e);
            return false;
        }
    }

    private boolean startPreview() {
        try {
            // closeCamera always clears both the texture and the id, so each launch builds a new
            // texture and SurfaceTexture.
            if (surfaceTexture == null) {
                if (textureId == -1) {
                    this.textureId = CameraUtils.createTextureObject(99);
                }
                this.surfaceTexture = new SurfaceTexture(textureId);
            }
            // The preview needs an output target before startPreview, even though frames are read
            // from callbacks.
            this.camera.setPreviewTexture(surfaceTexture);
            this.camera.startPreview();
            return true;
        } catch (Throwable e) {
            CameraLog.error("camera preview error", e);
            return false;
        }
    }

    /**
     * Each teardown call has its own try, so a failing stopPreview on a dead camera still lets
     * release run.
     */
    @Override
    public void closeCamera(CameraEngine.Result result) {
        try {
            if (camera != null) {
                try {
                    this.camera.stopPreview();
                } catch (Throwable ignore) {
                }
                try {
                    this.camera.setPreviewTexture(null);
                } catch (Throwable ignore) {
                }
                try {
                    this.camera.setPreviewCallback(null);
                } catch (Throwable ignore) {
                }
                try {
                    this.camera.setErrorCallback(null);
                } catch (Throwable ignore) {
                }
                try {
                    // After release the camera object is unusable, so the field is nulled to stop
                    // later use.
                    this.camera.release();
                } catch (Throwable ignore) {
                }

                this.camera = null;
            }

            try {
                if (surfaceTexture != null) {
                    this.surfaceTexture.release();
                }
            } catch (Throwable ignore) {
            }
            this.surfaceTexture = null;
            // Success is posted before the texture is deleted in the finally block.
            postResult(result, true);
        } catch (Throwable e) {
            CameraLog.error("release camera error", e);
            postResult(result, false);
        } finally {
            // The finally block runs even when posting fails, so the texture is deleted and the id
            // reset to -1 for the next startPreview.
            if (textureId != -1) {
                CameraUtils.deleteTexture(textureId);
                this.textureId = -1;
            }
        }
    }

    /**
     * Errors reported by the camera at any time, not only while opening, go to onOpenError with
     * the code in the message.
     */
    @Override
    public void onError(int error, Camera camera) {
        onOpenError(new RuntimeException("open camera failure, code=" + error));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Wall-clock milliseconds at delivery, not the sensor capture time.
        long timestamp = System.currentTimeMillis();

        try {
            if (engineCallback != null) {
                if (getBufferType() == BufferType.BYTE) {
                    // 数据回调
                    engineCallback.onCaptureData(data, getWidth(), getHeight(),
                            PixelFormat.NV21, timestamp);
                } else if (getBufferType() == BufferType.BUFFER) {
                    // BUFFER and TEXTURE are unimplemented and report a data error on every frame.
                    onDataError(new RuntimeException("not  impl"));
                } else if (getBufferType() == BufferType.TEXTURE) {
                    onDataError(new RuntimeException("not impl  "));
                } else {
                    onDataError(new RuntimeException("not support "));
                }
            }
        } catch (Throwable e) {
            CameraLog.error("capture nv21 data error", e);
        } finally {
            // The buffer goes back to the camera even if the callback throws, so engineCallback
            // must not keep data after returning, since the camera overwrites it.
            if (camera != null && data != null) {
                camera.addCallbackBuffer(data);
            }
        }
    }
}
