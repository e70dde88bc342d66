/*
 * Drives a Camera2 device to deliver YUV preview frames as I420 byte arrays to the engine's frame
 * callback. start stores the caller's result and closes any current device through release. Once
 * the device reports closed, or at once if there was none, openCamera picks a camera by lens
 * facing, creates an ImageReader and opens the device. onOpened then starts a repeating preview
 * request. Each image is copied plane by plane into one shared frame buffer and handed on. A
 * one-permit semaphore keeps opening and closing from overlapping, while cameraState and
 * currentResult track who is told each outcome.
 */
package com.rendavel.videosource.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.rendavel.rtc.rtc.utils.ByteArrayPool;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.rtc.utils.LocalIdCreator;
import com.rendavel.video.capture.BufferType;
import com.rendavel.video.capture.PixelFormat;
import com.rendavel.video.capture.interfaces.Result;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the ImageReader's listener in setupCameraOutputs, so onImageAvailable receives
 * each preview image.
 */
class Camera2Engine extends CameraBaseEngine implements ImageReader.OnImageAvailableListener {
    /**
     * Single permit shared by open and close. openCamera takes it, and onOpenResult or a failure
     * path returns it. release takes it, and onClosed returns it, or release itself does when no
     * device exists. Both waits give up after 2500 ms.
     */
    private final Semaphore cameraLock = new Semaphore(1);
    private String cameraId;
    private CameraDevice cameraDevice;
    private CameraCharacteristics cameraCharacteristics;
    private ImageReader imageReader;
    /**
     * Kept so resumeCamera can restart the same repeating request after pauseCamera; every session
     * failure path clears it.
     */
    private CaptureRequest previewRequest;
    private CameraCaptureSession captureSession;
    /**
     * Callback owed the outcome of the operation in flight: the open's result from openCamera
     * until onOpenResult clears it, or release's cb until onClosed reports it.
     */
    private Result currentResult;
    /**
     * Set by start; openCamera does nothing while this is null and consumes it once it holds the
     * permit.
     */
    private Result pendingOpenResult;
    /**
     * Sized in openCamera from the preview size; the same array is passed to every frame callback
     * and is overwritten by the next image.
     */
    private byte[] frameBuffer;

    /**
     * Read by the capture callback's switch; at its starting value 0 the default branch applies,
     * and the only change made here is from 2 to 3.
     */
    private int captureState = 0;
    private CameraState cameraState = CameraState.IDLE;
    /**
     * While true, onImageAvailable acquires and closes images without copying them.
     */
    private boolean paused = false;
    /**
     * Allows one automatic reopen after a disconnect; once it reaches 1 the next disconnect gives
     * up.
     */
    private int retryCount = 0;

    Camera2Engine(Context context) {
        super(context);
    }

    /**
     * Builds a session whose only output is the ImageReader surface, then reports through cb
     * whether the repeating preview started; each success and failure path below calls cb once.
     */
    private void createCameraPreviewSession(Result cb) {
        try {
            List<Surface> surfaces = Arrays.asList(imageReader.getSurface());
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    previewRequest = null;
                    String errorMsg = "onConfigureFailed: " + session;
                    // During an open the failure is reported as an open error; in any other state
                    // it is only logged and currentResult is failed.
                    if (cameraState == CameraState.OPENING) {
                        notifyOpenError(new RuntimeException(errorMsg));
                    } else {
                        logStateError(errorMsg);
                        notifyResult(currentResult, false);
                    }

                    cb.onResult(false);
                }

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        builder.set(CaptureRequest.CONTROL_AE_LOCK, false);

                        // Only for one fixed application package is a target frame-rate range set,
                        // chosen by CameraUtils.chooseRange from the device's advertised ranges
                        // with 15 as its argument; otherwise the preview template's default
                        // applies.
                        if (context.getPackageName().equals("com.alvevel.mathematics")) {
                            Range<Integer> fps = CameraUtils.chooseRange(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES), 15);
                            CameraLog.logInfo("fpsRange: " + fps.getLower() + " " + fps.getUpper());
                            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fps);
                        }

                        // 设置预览输出
                        builder.addTarget(imageReader.getSurface());

                        // Stored before the request is issued so pauseCamera and resumeCamera can
                        // reach the session once OPENED.
                        captureSession = session;
                        previewRequest = builder.build();
                        captureSession.setRepeatingRequest(previewRequest, captureCallback, null);

                        // previewRequest was just built, so both calls report success;
                        // currentResult is told first because cb (onOpenResult) then clears it.
                        notifyResult(currentResult, previewRequest != null);
                        cb.onResult(previewRequest != null);
                        return;
                    } catch (IllegalStateException | CameraAccessException e) {
                        previewRequest = null;
                        String errorMsg = "onConfigured: " + e;
                        if (cameraState == CameraState.OPENING) {
                            notifyOpenError(new RuntimeException(errorMsg));
                        } else {
                            logStateError(errorMsg);
                            notifyResult(currentResult, false);
                        }
                    }

                    cb.onResult(false);
                }
            }, null);
        } catch (Throwable e) {
            previewRequest = null;
            String errorMsg = "createCameraPreviewSession: " + e;
            if (cameraState == CameraState.OPENING) {
                notifyOpenError(new RuntimeException(errorMsg));
            } else {
                logStateError(errorMsg);
                notifyResult(currentResult, false);
            }

            cb.onResult(false);
        }
    }


    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        // Ends the open. On success the state becomes OPENED; on failure cameraState is left as
        // the error path set it. In both cases currentResult is dropped and the permit taken in
        // openCamera is returned.
        private void onOpenResult(boolean success) {
            if (success) {
                cameraState = CameraState.OPENED;
                CameraLog.logInfo("camera state: 摄像头打开-" + LocalIdCreator.getInstance().nextId());
            }

            currentResult = null;
            cameraLock.release();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            if (cameraState != CameraState.CLOSING) {
                // Closed from onDisconnected or onError, which already settled the permit.
                return;
            }
            cameraState = CameraState.IDLE;
            cameraLock.release();
            // currentResult here is the callback passed to close; it is reported before openCamera
            // replaces it when a reopen is pending.
            notifyResult(currentResult, true);
            // If start left pendingOpenResult set, this reopens the camera; otherwise openCamera
            // returns at once.
            openCamera();
            CameraLog.logInfo("camera state: 摄像头关闭-" + LocalIdCreator.getInstance().nextId());
        }

        @Override
        public void onOpened(CameraDevice camera) {
            // Stored first because createCameraPreviewSession reads cameraDevice.
            cameraDevice = camera;
            createCameraPreviewSession(this::onOpenResult);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The device is closed and forgotten here, so a following release finds no device and
            // moves straight to IDLE and openCamera without waiting for onClosed.
            camera.close();
            cameraDevice = null;

            if (cameraState == CameraState.OPENED) {
                // In OPENED, onOpenResult has already cleared currentResult, so requestOpenSafe
                // gets null and substitutes an empty callback for the reopen.
                if (retryCount < 1) {
                    ++retryCount;
                    requestOpenSafe(currentResult);
                } else {
                    // 已经重试过了1次
                    logDataError(new RuntimeException("camera disconnected"));
                    release(currentResult);
                }
            } else if (cameraState == CameraState.OPENING) {
                // The open's permit is returned before any close is requested on this thread.
                cameraLock.release();
                if (retryCount < 1) {
                    ++retryCount;
                    requestOpenSafe(currentResult);
                } else {
                    // 已经重试过了1次
                    notifyOpenError(new RuntimeException("camera disconnected"));
                    release(currentResult);
                }
            } else {
                logStateError("camera disconnected at camera state: " + cameraState);
                cameraState = CameraState.IDLE;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;

            // Maps the CameraDevice error code to a message; codes not listed are appended as
            // their number.
            String errorMsg = "camera error - " + (error == ERROR_CAMERA_IN_USE ? "摄像头正在被使用" :
                    error == ERROR_MAX_CAMERAS_IN_USE ? "摄像头服务对象数已达最大值" :
                            error == ERROR_CAMERA_DISABLED ? "摄像头被禁用" :
                                    error == ERROR_CAMERA_DEVICE ? "摄像头出错，请重启摄像头" :
                                            error == ERROR_CAMERA_SERVICE ? "摄像头出错，请重启设备" : "未知错误 - " +
                                                    error);

            // After an error while OPENED the device is torn down through close; while OPENING
            // the state is reset and the open's permit returned, because the device handle is
            // already closed and cleared above.
            if (cameraState == CameraState.OPENED) {
                logDataError(new RuntimeException(errorMsg));
                release(currentResult);
            } else if (cameraState == CameraState.OPENING) {
                notifyOpenError(new RuntimeException(errorMsg));
                cameraState = CameraState.IDLE;
                cameraLock.release();
            } else {
                logStateError(errorMsg + " at camera state: " + cameraState);
                cameraState = CameraState.IDLE;
            }
        }
    };

    /**
     * Does nothing unless start left a pendingOpenResult. Early exits fail the open; those taken
     * after acquiring the permit also return it.
     */
    private void openCamera() {
        if (null != pendingOpenResult) {
            try {
                if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    notifyOpenError(new RuntimeException("Time out waiting to lock camera opening."));
                    currentResult = pendingOpenResult = null;
                    return;
                }

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    notifyOpenError(new RuntimeException("Open camera without permission."));
                    currentResult = pendingOpenResult = null;
                    cameraLock.release();
                    return;
                }

                currentResult = pendingOpenResult;
                pendingOpenResult = null;

                // YUV_420_888 has 12 bits per pixel, so a 640x480 preview gives 640*480*12/8 =
                // 460800 bytes, enough for the Y, U and V planes copied by fillBufferWithImage.
                int bufferSize = getPreviewWidth() * getPreviewHeight() * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
                frameBuffer = new byte[bufferSize];

                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // setupCameraOutputs also sets cameraId and imageReader, which openCamera and
                // createCameraPreviewSession need.
                if (null == manager || !setupCameraOutputs(manager)) {
                    notifyOpenError(new RuntimeException("setup cameraOutputs failed: " + params.getCameraFace().name()));
                    currentResult = null;
                    cameraLock.release();
                    return;
                }

                // A wrong state is only logged; the open goes ahead.
                if (cameraState != CameraState.IDLE) {
                    logStateError("opening camera with wrong state = " + cameraState);
                }

                cameraState = CameraState.OPENING;
                // The outcome arrives on stateCallback, and the permit stays held until
                // onOpenResult or an error path returns it. A null handler delivers callbacks on
                // the calling thread's Looper.
                manager.openCamera(cameraId, stateCallback, null);
            } catch (Throwable e) {
                // Any thrown failure is reported as an open error and the permit is returned.
                notifyOpenError(new RuntimeException("open camera failure - " + e));
                cameraLock.release();
            }
        }
    }

    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Inspects AF and AE state according to captureState; only case 2 changes anything, and
        // cases 1 and 3 just log a warning.
        private void maybeUpdateAFState(CaptureResult result) {
            switch (captureState) {
                case 1:
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (null != afState && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                            || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            CameraLog.logWarn("aeState: " + aeState);
                        }
                    }
                    break;
                case 2:
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // In state 2, a missing AE state, or AE in precapture or flash-required, moves
                    // captureState to 3.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState ==
                            CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = 3;
                    }
                    break;
                case 3:
                    Integer aeState1 = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState1 != null && aeState1 != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        CameraLog.logWarn("aeState: " + aeState1);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            // Partial results go through the same checks as completed ones.
            maybeUpdateAFState(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            maybeUpdateAFState(result);
        }
    };

    private void logStateError(String errorMsg) {
        CameraLog.logInfo("State error: " + errorMsg + "-" + LocalIdCreator.getInstance().nextId());
    }

    /**
     * Passes the frame on only for BYTE buffers; other buffer types are logged and the frame is
     * dropped. Exceptions from the callback are caught and logged, so they never reach
     * onImageAvailable.
     */
    private void onI420FrameCaptured(byte[] data, long captureTime) {
        try {
            if (null != callback) {
                if (getBufferType() == BufferType.BYTE) {
                    callback.onFrameAvailable(data, getPreviewWidth(), getPreviewHeight(), PixelFormat.I420, captureTime);
                } else if (getBufferType() == BufferType.BUFFER) {
                    logDataError(new RuntimeException("not impl "));
                } else if (getBufferType() == BufferType.TEXTURE) {
                    logDataError(new RuntimeException("not impl"));
                } else {
                    logDataError(new RuntimeException("not support"));
                }
            }
        } catch (Throwable e) {
            CameraLog.logError("capture i420 data error", e);
        }
    }

    /**
     * Packs the image's planes into buffer in plane order, leaving out row padding and
     * interleaving gaps. With 640x480 this writes 307200 Y bytes, then 76800 bytes each for planes
     * 1 and 2.
     */
    private void fillBufferWithImage(Image image, byte[] buffer) {
        int width = image.getWidth();
        int height = image.getHeight();

        Image.Plane[] planes = image.getPlanes();
        int offset = 0;
        for (int i = 0; i < planes.length; ++i) {
            Image.Plane plane = planes[i];
            final ByteBuffer buf = plane.getBuffer();
            final int rowStride = plane.getRowStride();
            final int pixelStride = plane.getPixelStride();
            // Plane 0 is full size; planes 1 and 2 are half width and half height, so width and
            // height are assumed even.
            final int planeWidth = (i == 0) ? width : width / 2;
            final int planeHeight = (i == 0) ? height : height / 2;

            // A tightly packed plane needs one bulk copy; a 640x480 Y plane with pixelStride 1 and
            // rowStride 640 copies 307200 bytes.
            if ((pixelStride == 1) && (rowStride == planeWidth)) {
                // 只需要单次ByteBuffer.get操作
                final int length = planeWidth * planeHeight;
                buf.get(buffer, offset, length);
                offset += length;
            } else {
                // 按需要逐字节拷贝
                final byte[] tempBuf = ByteArrayPool.getInstance().acquire(rowStride);
                try {
                    // These rows all have a full rowStride of bytes behind them in the plane
                    // buffer.
                    for (int row = 0; row < planeHeight - 1; row++) {
                        buf.get(tempBuf, 0, rowStride);
                        for (int col = 0; col < planeWidth; col++) {
                            buffer[offset++] = tempBuf[col * pixelStride];
                        }
                    }
                    // 最后一行不用填充padding数据
                    buf.get(tempBuf, 0, Math.min(rowStride, buf.remaining()));
                    for (int col = 0; col < planeWidth; col++) {
                        buffer[offset++] = tempBuf[col * pixelStride];
                    }
                } finally {
                    // The scratch array goes back to the pool even if a get throws.
                    ByteArrayPool.getInstance().release(tempBuf);
                }
            }
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // Paused images are still acquired and closed by try-with-resources, so the reader's two
        // image slots are freed and delivery does not stall.
        if (paused) {
            try (Image image = reader.acquireLatestImage()) {
                if (null != image) {
                    // 提前关闭图像数据
                }
            } catch (Throwable e) {
                // 忽略关闭图像抛出的异常
            }
        } else {
            // Wall-clock time, taken before the image is acquired, becomes the frame's capture
            // time.
            final long captureTime = System.currentTimeMillis();
            try (Image image = reader.acquireLatestImage()) {
                if (null != image) {
                    // Only three-plane YUV_420_888 images fit the layout fillBufferWithImage
                    // expects; others are logged and dropped.
                    if (image.getFormat() != ImageFormat.YUV_420_888 || image.getPlanes().length != 3) {
                        CameraLog.logDebug("Unexpected image format: " + image.getFormat() + "or #planes:" + image.getPlanes().length);
                        return;
                    }

                    // frameBuffer was sized from the preview size, which is also the reader's
                    // size, so a differently sized image is refused. Its size is stored in
                    // AppKeyValueStore, and the thrown exception is caught and logged below.
                    if (reader.getWidth() != image.getWidth() || reader.getHeight() != image.getHeight()) {
                        AppKeyValueStore.putInt("CAMERA2_IMAGE_READER_WIDTH", image.getWidth());
                        AppKeyValueStore.putInt("CAMERA2_IMAGE_READER_HEIGHT", image.getHeight());
                        throw new IllegalStateException("ImageReader size " + reader.getWidth() + "x" + reader.getHeight()
                                + " did not match Image size: " + image.getWidth() + "x" + image.getHeight());
                    }

                    fillBufferWithImage(image, frameBuffer);

                    onI420FrameCaptured(frameBuffer, captureTime);
                }
            } catch (Throwable e) {
                CameraLog.logError("fetch image error", e);
            }
        }
    }

    /**
     * Picks the first camera, in the order CameraManager lists them, whose lens facing matches the
     * requested face, and returns false if none matches. On success it creates a YUV_420_888
     * reader at preview size holding at most 2 images.
     */
    private boolean setupCameraOutputs(CameraManager manager) throws CameraAccessException {
        // Cleared first so a failed search returns false instead of reusing the previous id.
        cameraId = null;

        for (String id : manager.getCameraIdList()) {
            Integer integer;
            // The matched camera's characteristics stay here after the break and are used later
            // for the fps ranges.
            cameraCharacteristics = manager.getCameraCharacteristics(id);


            if (null != (integer = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING))) {
                if (isFrontCamera() && integer == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                } else if (isBackCamera() && CameraCharacteristics.LENS_FACING_BACK == integer) {
                    cameraId = id;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(cameraId)) {
            return false;
        } else {
            imageReader = ImageReader.newInstance(getPreviewWidth(), getPreviewHeight(), ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(Camera2Engine.this, null);
            return true;
        }
    }

    /**
     * Fails whatever callback is in currentResult, then logs the cause.
     */
    void notifyOpenError(Throwable throwable) {
        notifyResult(currentResult, false);
        logOpenError(throwable);
    }

    /**
     * Starts an open by saving cb as pending and running a close that carries no result of its
     * own. The open then runs from onClosed, or at once from release when no device exists.
     */
    @Override
    void start(Result cb) {
        pendingOpenResult = cb;
        release(null);
    }

    @Override
    void pauseCamera(Result cb) {
        // Only an OPENED engine with a session can pause. stopRepeating halts new frames and
        // abortCaptures discards those in flight; in every other case cb gets false.
        try {
            if (cameraState == CameraState.OPENED && null != captureSession) {
                captureSession.stopRepeating();
                captureSession.abortCaptures();
                paused = true;
                notifyResult(cb, true);
                return;
            }
        } catch (Throwable e) {
            CameraLog.logError("pause camera2 error", e);
        }

        notifyResult(cb, false);
    }

    @Override
    void resumeCamera(Result cb) {
        try {
            // Restarts the saved preview request, so pauseCamera must have left the session and
            // request in place.
            if (cameraState == CameraState.OPENED && null != captureSession && null != previewRequest) {
                captureSession.setRepeatingRequest(previewRequest, captureCallback, null);
                paused = false;
                notifyResult(cb, true);
                return;
            }
        } catch (Throwable e) {
            CameraLog.logError("resume camera2 error", e);
        }

        notifyResult(cb, false);
    }

    /**
     * openCamera only proceeds when pendingOpenResult is non-null, so a missing callback is
     * replaced by one that ignores its result.
     */
    private void requestOpenSafe(Result cb) {
        if (null == cb) {
            cb = ignore -> {
            };
        }

        start(cb);
    }

    // IDLE
    // 打开摄像头
    // OPENING
    // 成功打开摄像头
    // OPENED
    // 关闭摄像头
    // CLOSING
    // 确认关闭摄像头
    // IDLE

    // IDLE
    // 失败打开摄像头（如权限）
    // IDLE

    private enum CameraState {
        IDLE,
        OPENING,
        OPENED,
        /**
         * Set by release until onClosed, or at once back to IDLE when no device was open.
         */
        CLOSING,
    }

    /**
     * Closes the session, the reader and then the device; completion, and any pending reopen,
     * follow from onClosed.
     */
    @Override
    void release(Result cb) {
        try {
            // A caller's close from IDLE or CLOSING is refused, but start passes null, so its
            // close can run from IDLE.
            if (null != cb && (cameraState == CameraState.IDLE || cameraState == CameraState.CLOSING)) {
                notifyResult(cb, false);
                logStateError("close camera with wrong state = " + cameraState);
                return;
            }

            // Waits, bounded like openCamera, until any in-flight open or close releases the
            // permit; it is released in onClosed, or below if no device exists.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                // On timeout both the caller and any pending open are failed, and
                // pendingOpenResult is cleared so no later close reopens the camera.
                notifyResult(cb, false);
                notifyResult(pendingOpenResult, false);
                pendingOpenResult = null;
                logStateError("Time out waiting to lock camera closing, state = " + cameraState);
                return;
            }

            cameraState = CameraState.CLOSING;

            // onClosed reports to this callback; for a close begun by start it is null.
            currentResult = cb;

            paused = false;

            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }

            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }

            // With a device, the close finishes in onClosed, which returns the permit. Without
            // one, it ends here and any pending open starts at once.
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            } else {
                cameraState = CameraState.IDLE;
                cameraLock.release();

                openCamera();
            }
        } catch (Throwable throwable) {
            // Any failure still resets to IDLE, returns the permit and lets a pending open go
            // ahead.
            notifyResult(currentResult, false);
            cameraState = CameraState.IDLE;
            cameraLock.release();

            openCamera();
        }
    }

}
