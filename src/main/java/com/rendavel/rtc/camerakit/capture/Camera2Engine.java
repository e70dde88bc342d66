/*
 * Drives one camera through the Camera2 API and turns each preview image into an I420 byte frame
 * for the engine callback. launchCamera queues the caller's result and closes any current device.
 * Once the device is gone, openCameraDevice picks the queued result, selects a camera and creates
 * the ImageReader. deviceStateCallback then builds a single-output capture session and starts a
 * repeating preview request. onImageAvailable copies every image into previewBuffer. A one-permit
 * semaphore, held from the start of an open or close until it finishes or fails, keeps those steps
 * from overlapping, while cameraState records where the device is in that cycle.
 */
package com.rendavel.rtc.camerakit.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.rendavel.rtc.rtc.utils.ByteArrayPool;
import com.rendavel.rtc.utils.LocalIdCreator;
import com.obvalia.utils.SPUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 继承基类
 * 选定摄像头 selectCamera
 * 构建session createCaptureSession
 * 摄像头缓存区分调用 openCamera
 */
class Camera2Engine extends CameraBaseEngine implements ImageReader.OnImageAvailableListener {
    /**
     * Single permit shared by opening and closing. openCameraDevice and closeCamera take it, and
     * it is given back when an open finishes or fails, or when a closed device reports onClosed.
     */
    private final Semaphore cameraLock = new Semaphore(1);
    /**
     * handleAeState acts only on values 1 to 3; the starting value 0 matches none of its cases.
     */
    private int captureState = 0;//捕获启动前重置进入的状态
    private CameraState cameraState = CameraState.IDLE;//摄像头当前的状态
    /**
     * Disconnect handling relaunches only while this is below 1. Nothing in this class lowers it,
     * so one engine instance retries after a disconnect at most once.
     */
    private int reconnectCount = 0;//重新连接的计数

    @Nullable
    private ImageReader imageReader;
    @Nullable
    private CameraDevice cameraDevice;
    @Nullable
    private CaptureRequest captureRequest;

    private CameraCharacteristics cameraCharacteristics;

    /**
     * Result waiting for the next open. launchCamera sets it, and openCameraDevice moves it into
     * openResult; while it is null, a finished close does not reopen the camera.
     */
    private Result queuedResult;
    /**
     * Result of the open or close now in progress. Failures post false to it, and finishOpen
     * clears it when an open completes.
     */
    private Result openResult;
    private String cameraId;

    private CameraCaptureSession captureSession;
    /**
     * One array reused for every frame and handed as-is to onFrame, so each new image overwrites
     * the previous frame's bytes.
     */
    private byte[] previewBuffer;

    Camera2Engine(Context context) {
        super(context);
    }

    /**
     * 创建session
     *
     * @param result
     */
    private void createCaptureSession(Result result) {
        // The session has the reader surface as its only output. Each failure path reports false
        // to result and then either goes through onOpenError (while OPENING, which also posts
        // false to openResult) or logs a state error and posts false to openResult directly.
        try {
            List<Surface> outputs = Arrays.asList(imageReader.getSurface());

            // A null handler makes the session callbacks arrive on the calling thread's looper,
            // which is the engine thread when reached from start.
            cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    // No request was built, so clear any earlier one.
                    captureRequest = null;
                    String msg = "onConfigureFailed: " + session;
                    if (cameraState == CameraState.OPENING) {
                        onOpenError(new RuntimeException(msg));
                    } else {
                        logStateError(msg);
                        postResult(openResult, false);
                    }
                    result.onResult(false);
                }

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    try {
                        // Preview template with auto exposure on, auto control mode and
                        // continuous-video autofocus.
                        CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CaptureRequest.TEMPLATE_PREVIEW);
                        captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                        // 自动聚焦
                        captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);

                        // Leaves exposure free to adapt instead of freezing it at the first value.
                        captureBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                        // The target fps range is set only for one specific application package.
                        // It is picked from the device's advertised AE ranges with 15 as the
                        // target value.
                        if (context.getPackageName().equals("com.alvevel.mathematics")) {
                            Range<Integer> range = CameraUtils.chooseFpsRange(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES), 15);
                            CameraLog.info("fpsRange: " + range.getLower() + " " + range.getUpper());
                            captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
                        }

                        // Without this target no image reaches the reader, and onImageAvailable
                        // would never run.
                        captureBuilder.addTarget(imageReader.getSurface());

                        captureSession = session;
                        captureRequest = captureBuilder.build();

                        // The repeating request keeps frames flowing until the session is closed,
                        // and captureCallback sees every result.
                        captureSession.setRepeatingRequest(captureRequest, captureCallback, null);
                        boolean success = null != captureRequest;
                        // When called from onOpened, result is finishOpen, so this marks the
                        // engine OPENED and releases the permit taken by openCameraDevice.
                        result.onResult(success);
                        postResult(openResult, success);
                    } catch (IllegalStateException | CameraAccessException e) {
                        captureRequest = null;
                        String msg = "onConfigured: " + e;
                        if (cameraState == CameraState.OPENING) {
                            onOpenError(new RuntimeException(msg));
                        } else {
                            logStateError(msg);
                            postResult(openResult, false);
                        }
                        result.onResult(false);
                    }
                }
            }, null);
        } catch (Throwable e) {
            captureRequest = null;
            String msg = "createCameraPreviewSession: " + e;
            if (cameraState == CameraState.OPENING) {
                onOpenError(new RuntimeException(msg));
            } else {
                logStateError(msg);
                postResult(openResult, false);
            }
            result.onResult(false);
        }
    }

    /**
     * Receives the device lifecycle. Each branch decides, from cameraState, whether the semaphore
     * permit taken for this open is still held and must be released here.
     */
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // The field must be set before createCaptureSession, because that method and its
            // session callback read it.
            Camera2Engine.this.cameraDevice = cameraDevice;
            createCaptureSession(this::finishOpen);
        }

        // Runs exactly once per session attempt. It releases the open's permit whether or not the
        // attempt succeeded; on failure, cameraState stays as the error path left it.
        private void finishOpen(boolean success) {
            if (success) {
                cameraState = CameraState.OPENED;
                CameraLog.info("camera state: 摄像头打开-" + LocalIdCreator.getInstance().getLocalId());
            }
            openResult = null;
            cameraLock.release();
        }

        // Reached after closeCamera closed the device. It resets the state and releases the permit
        // held since closeCamera, then calls openCameraDevice, which is how launchCamera's
        // close-then-open sequence carries on.
        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            cameraState = CameraState.IDLE;
            cameraLock.release();
            openCameraDevice();
            CameraLog.info("camera state: 摄像头关闭-" + LocalIdCreator.getInstance().getLocalId());
            postResult(openResult, true);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            // A finished open has already released its permit.
            boolean opened = cameraState == CameraState.OPENED;
            cameraDevice.close();
            Camera2Engine.this.cameraDevice = null;

            // First disconnect relaunches with the same openResult; a second one reports a data
            // error and closes.
            if (cameraState == CameraState.OPENED) {
                if (reconnectCount < 1) {
                    reconnectCount++;
                    launchCamera(openResult);
                } else {
                    onDataError(new RuntimeException("camera disconnected"));
                    closeCamera(openResult);
                }
            } else if (cameraState == CameraState.OPENING) {
                if (reconnectCount < 1) {
                    reconnectCount++;
                    launchCamera(openResult);
                } else {
                    onOpenError(new RuntimeException("camera disconnected"));
                    closeCamera(openResult);
                }

            } else {
                // In IDLE or CLOSING there is nothing to recover, so the state is only forced back
                // to IDLE.
                logStateError("camera disconnected at camera state: " + cameraState);
                cameraState = CameraState.IDLE;
            }
            if (!opened) {
                cameraLock.release();
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // A finished open has already released its permit.
            boolean opened = cameraState == CameraState.OPENED;
            camera.close();
            cameraDevice = null;
            String msg = "camera error - ";
            // Turns the CameraDevice error code into a readable message. Codes not listed fall to
            // the default branch, which keeps the number in the text.
            switch (error) {
                case ERROR_CAMERA_IN_USE:
                    msg += "摄像头正在被使用";
                    break;
                case ERROR_MAX_CAMERAS_IN_USE:
                    msg += "摄像头服务对象数已达最大值";
                    break;
                case ERROR_CAMERA_DISABLED:
                    msg += "摄像头被禁用";
                    break;
                case ERROR_CAMERA_DEVICE:
                    msg += "摄像头出错，请重启设备";
                    break;
                case ERROR_CAMERA_SERVICE:
                    msg += "摄像头出错，请重启摄像头";
                    break;
                default:
                    msg += "未知错误 - " + error;
                    break;
            }

            // A running camera reports a data error and is closed. closeCamera then waits for the
            // permit and finishes the close itself, because cameraDevice is already null.
            if (cameraState == CameraState.OPENED) {
                onDataError(new RuntimeException(msg));
                closeCamera(openResult);
            } else if (cameraState == CameraState.OPENING) {
                // onOpenError also posts false to openResult; the device is already closed, so the
                // state goes straight to IDLE.
                onOpenError(new RuntimeException(msg));
                cameraState = CameraState.IDLE;
            } else {
                logStateError(msg + " at camera state: " + cameraState);
                cameraState = CameraState.IDLE;
            }
            if (!opened) {
                cameraLock.release();
            }
        }
    };

    /**
     * 摄像头缓存区打开
     */
    private void openCameraDevice() {
        // Called after every completed close, so a plain stop with nothing queued ends here and no
        // camera is reopened.
        if (null == queuedResult) {
            return;
        }

        try {
            // Waits at most 2.5 s for a close or open in progress to give up the permit. On
            // timeout, both pending results are dropped.
            if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                onOpenError(new RuntimeException("Time out waiting to lock camera opening."));
                openResult = null;
                queuedResult = null;
                return;
            }
            // The permit is already held at this point, so every early return from here on
            // releases it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                onOpenError(new RuntimeException("Open camera without permission."));
                openResult = null;
                queuedResult = null;
                cameraLock.release();
                return;
            }
            // The queued request becomes the active one; a launchCamera arriving later queues
            // separately.
            openResult = queuedResult;
            queuedResult = null;

            // Sized from the configured capture size at 12 bits per pixel, e.g. 640x480 gives
            // 640*480*12/8 = 460800 bytes.
            previewBuffer = new byte[getWidth() * getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // selectCamera also creates the ImageReader, so a failure here leaves no reader
            // behind.
            if (manager == null || !this.selectCamera(manager)) {
                onOpenError(new RuntimeException("setup cameraOutputs failed: " + captureParams.getCameraFace().name()));
                openResult = null;
                cameraLock.release();
                return;
            }

            if (cameraState != CameraState.IDLE) {
                logStateError("opening camera with wrong state = " + cameraState);
            }
            // Opening is asynchronous. The permit stays held until finishOpen, onError or
            // onDisconnected releases it.
            cameraState = CameraState.OPENING;
            manager.openCamera(cameraId, deviceStateCallback, null);
        } catch (Throwable e) {
            // Any throw from the steps above ends the open, and the permit taken at the top is
            // released.
            onOpenError(new RuntimeException("open camera failure - " + e));
            cameraLock.release();
        }
    }

    private void logStateError(String msg) {
        CameraLog.info("State error: " + msg + "-" + LocalIdCreator.getInstance().getLocalId());
    }

    /**
     * Only the BYTE buffer type is delivered, as I420 with the configured width and height; other
     * types are reported as data errors. Any throw from the consumer is caught and logged, so it
     * never reaches onImageAvailable.
     */
    private void deliverI420Frame(byte[] data, long ts) {
        try {
            if (null != engineCallback) {
                if (getBufferType() == BufferType.BYTE) {
                    engineCallback.onFrame(data, getWidth(), getHeight(), PixelFormat.I420, ts);
                } else if (getBufferType() == BufferType.BUFFER) {
                    onDataError(new RuntimeException("not impl "));
                } else if (getBufferType() == BufferType.TEXTURE) {
                    onDataError(new RuntimeException("not impl"));
                } else {
                    onDataError(new RuntimeException("not support"));
                }
            }
        } catch (Throwable e) {
            CameraLog.error("capture i420 data error", e);
        }
    }

    /**
     * Writes the Y, U and V planes back to back into i420Data. The chroma planes use half width
     * and half height, so 640x480 yields 307200 Y bytes followed by 76800 U bytes and 76800 V
     * bytes.
     */
    private void copyImageToI420(@NonNull Image image, @NonNull byte[] i420Data) {
        final int width = image.getWidth();
        final int height = image.getHeight();

        int offset = 0;
        final Image.Plane[] planes = image.getPlanes();
        for (int plane = 0; plane < planes.length; ++plane) {
            final ByteBuffer buffer = planes[plane].getBuffer();
            final int rowStride = planes[plane].getRowStride();
            final int pixelStride = planes[plane].getPixelStride();
            final int planeWidth = (plane == 0) ? width : width / 2;
            final int planeHeight = (plane == 0) ? height : height / 2;

            // Tightly packed plane: one bulk read of planeWidth*planeHeight bytes.
            if (pixelStride == 1 && rowStride == planeWidth) {
                // Copy whole plane from buffer into |data| at once.
                final int length = planeWidth * planeHeight;
                buffer.get(i420Data, offset, length);
                offset += length;
            } else {
                // Copy pixels one by one respecting pixelStride and rowStride.
                final byte[] rowData = ByteArrayPool.getInstance().obtain(rowStride);

                // The pooled row array is returned in finally, so a failed buffer read does not
                // lose it.
                try {
                    // Every row but the last is read with its full rowStride, which includes any
                    // padding past planeWidth.
                    for (int row = 0; row < planeHeight - 1; ++row) {
                        buffer.get(rowData, 0, rowStride);
                        for (int col = 0; col < planeWidth; ++col) {
                            // Takes every pixelStride-th byte; with interleaved chroma
                            // (pixelStride 2), bytes 0, 2, 4 and so on are taken.
                            i420Data[offset++] = rowData[col * pixelStride];
                        }
                    }
                    // Last row is special in some devices and may not contain the full
                    // |rowStride| bytes of data.
                    buffer.get(rowData, 0, Math.min(rowStride, buffer.remaining()));
                    // The last row uses the same pixelStride picking as the other rows.
                    for (int col = 0; col < planeWidth; ++col) {
                        i420Data[offset++] = rowData[col * pixelStride];
                    }
                } finally {
                    ByteArrayPool.getInstance().recycle(rowData);
                }
            }
        }
    }

    /**
     * Attached to the repeating request. Both complete and partial results go to handleAeState,
     * which mostly logs focus and exposure states.
     */
    @NonNull
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        private void handleAeState(CaptureResult result) {
            Integer ae;
            Integer af;
            switch (captureState) {
                case 1: {
                    af = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (af != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == af || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == af)) {
                        ae = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (ae != null && CaptureResult.CONTROL_AE_STATE_CONVERGED == ae) {
                            CameraLog.debug("aeState: " + ae);
                        }
                    }
                    break;
                }
                case 2: {
                    ae = result.get(CaptureResult.CONTROL_AE_STATE);
                    // From state 2, a missing AE state, precapture or flash-required moves the
                    // machine to state 3.
                    if (ae == null || ae == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || ae == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = 3;
                    }
                    break;
                }
                case 3: {
                    ae = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (ae != null && ae != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        CameraLog.debug("aeState: " + ae);
                    }
                    break;
                }
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            handleAeState(result);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            handleAeState(partialResult);
        }
    };

    /**
     * yuv_420_888 -> i420
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        // Timestamp is the wall-clock time when the frame reached the listener, in milliseconds,
        // not the sensor timestamp.
        long timestamp = System.currentTimeMillis();

        Image image = null;
        try {
            // acquireLatestImage skips older queued images. The try-with-resources closes the
            // image even when it is null or an exception is thrown, so the reader's two slots are
            // freed.
            image = reader.acquireLatestImage();
            try (Image imageDeal = image) {
                if (imageDeal != null) {
                    if (imageDeal.getFormat() != ImageFormat.YUV_420_888 || imageDeal.getPlanes().length != 3) {
                        CameraLog.warn("Unexpected image format: " + imageDeal.getFormat() + "or #planes:" + imageDeal.getPlanes().length);
                    } else {
                        // Stores the size the device actually produced under the keys CameraSize
                        // reads, so a later CameraSize built from preferences uses it. The throw
                        // is caught below, and the frame is dropped.
                        if (reader.getWidth() != imageDeal.getWidth() || reader.getHeight() != imageDeal.getHeight()) {
                            SPUtil.putInt("CAMERA2_IMAGE_READER_WIDTH", imageDeal.getWidth());
                            SPUtil.putInt("CAMERA2_IMAGE_READER_HEIGHT", imageDeal.getHeight());
                            throw new IllegalStateException("ImageReader size " + reader.getWidth() + "x" + reader.getHeight() + " did not match Image size: " + imageDeal.getWidth() + "x" + imageDeal.getHeight());
                        }
                        copyImageToI420(imageDeal, previewBuffer);
                        deliverI420Frame(previewBuffer, timestamp);
                    }
                }
            }
        } catch (Throwable e) {
            CameraLog.error("fetch image error", e);
        }
    }

    /**
     * 配置cameraId
     *
     * @param manager
     * @return
     * @throws CameraAccessException
     */
    private boolean selectCamera(@NonNull CameraManager manager) throws CameraAccessException {
        // Takes the first camera whose lens facing matches the requested face.
        // cameraCharacteristics keeps the last camera inspected, which is the chosen one on
        // success and is later read for fps ranges.
        this.cameraId = null;
        String[] cameraIds = manager.getCameraIdList();
        for (String id : cameraIds) {
            cameraCharacteristics = manager.getCameraCharacteristics(id);
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (null != facing) {
                if (isFrontFace() && (CameraMetadata.LENS_FACING_FRONT == facing)) {
                    this.cameraId = id;
                    break;
                }
                if (isBackFace() && (CameraCharacteristics.LENS_FACING_BACK == facing)) {
                    this.cameraId = id;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(this.cameraId)) {
            return false;
        } else {
            int width = getWidth();
            int height = getHeight();

            // Reader of YUV_420_888 images at the configured size holding up to 2 images. The
            // listener uses the calling thread's looper, because the handler is null.
            imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(this, null);
            return true;
        }
    }

    @Override
    void onOpenError(Throwable e) {
        postResult(openResult, false);
        super.onOpenError(e);
    }

    @Override
    void launchCamera(Result result) {
        queuedResult = result;
        closeCamera(null);
    }

    @Override
    public void closeCamera(Result result) {
        try {
            // A caller-supplied result is refused when nothing is open or a close is already
            // running. Internal closes pass null and are never refused.
            if (null != result && (cameraState == CameraState.IDLE || cameraState == CameraState.CLOSING)) {
                postResult(result, false);
                logStateError("close camera with wrong state = " + cameraState);
                return;
            }
            // Blocking acquire, so a close waits until any open in progress has released its
            // permit.
            cameraLock.acquire();
            cameraState = CameraState.CLOSING;
            openResult = result;
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }

            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }

            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            } else {
                cameraState = CameraState.IDLE;
                cameraLock.release();
                openCameraDevice();
            }
        } catch (Throwable e) {
            // A failed close still resets the state, frees the permit and lets a queued open run.
            postResult(openResult, false);
            cameraState = CameraState.IDLE;
            cameraLock.release();
            openCameraDevice();
        }
    }

    /**
     * Lifecycle of the device as tracked by this engine; checked by the callbacks to decide
     * between open-error and data-error handling.
     */
    private enum CameraState {
        IDLE,
        OPENING,
        OPENED,
        CLOSING
    }
}
