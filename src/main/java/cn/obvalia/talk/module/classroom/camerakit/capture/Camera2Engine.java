/*
 * Captures YUV_420_888 frames through the camera2 API and hands them on as I420 bytes. doStart
 * closes any previous session and then calls openCamera, which picks a camera, builds an
 * ImageReader and frame buffer, takes cameraLock and asks CameraManager to open the device. The
 * device callback releases the lock and, on success, creates a capture session with a repeating
 * preview request aimed at the reader's surface. Each image the reader delivers is repacked into
 * frameBuffer and passed to deliverI420. closeCamera takes the same lock, so it waits until a
 * pending open has reported its outcome before closing the session, device and reader.
 */
package cn.obvalia.talk.module.classroom.camerakit.capture;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the chosen camera's id, characteristics and sensor orientation together with the open
 * device, session and reader; these are replaced on each start and cleared in closeCamera.
 */
class Camera2Engine extends CameraBaseEngine {

    private String cameraId;
    private int sensorOrientation;
    private CameraCharacteristics characteristics;
    private CameraDevice cameraDevice;
    private CaptureRequest captureRequest;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;
    private ImageReader imageReader;
    /**
     * Drives the branch taken in the capture callback's handleResult; it starts at STATE_IDLE.
     */
    private int focusState = STATE_IDLE;
    /**
     * A single permit: held from the open request until a device callback reports its outcome, and
     * taken by closeCamera while it tears things down.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * True while an open request is outstanding, so the disconnect and error callbacks release the
     * lock only when the open path still holds it.
     */
    private volatile boolean openPending;
    /**
     * Reused for every frame and filled in I420 order; it is handed on to the filter and callback
     * by reference.
     */
    private byte[] frameBuffer;

    Camera2Engine(Context context) {
        super(context);
    }

    /**
     * YUV_420_888 counts 12 bits per pixel, so a 640x480 preview gives 640*480*12/8 = 460800
     * bytes: 307200 for Y and 76800 each for U and V.
     */
    private void allocateFrameBuffer() {
        // Allocate the buffer for storing camera frame.
        frameBuffer = new byte[getPreviewWidth() * getPreviewHeight() * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
    }

    @SuppressLint("MissingPermission")
    private void openCamera(Result result) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                notifyResult(result, false);
                return;
            }
            chooseCamera(manager);
            // Sized after chooseCamera, which may change the params in createImageReader.
            allocateFrameBuffer();
            // Waits at most 2.5 seconds for a previous open or close to finish; on timeout the
            // catch below reports failure without sending an open request.
            if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // Set before the request so a callback that fires at once can see that it still has to
            // release the lock.
            openPending = true;
            try {
                manager.openCamera(cameraId, deviceStateCallback, null);
            } catch (Throwable error) {
                // A synchronous throw means no device callback will run, so the lock must be given
                // back here or every later open and close would block.
                openPending = false;
                cameraLock.release();
                throw error;
            }
            // True means only that the open request was sent; a later device failure arrives
            // through reportError and not through this result.
            notifyResult(result, true);
        } catch (Throwable error) {
            CameraLog.error("open camera failure", error);
            notifyResult(result, false);
        }
    }

    /**
     * Writes the Y, U and V planes one after another into buffer, using half width and half height
     * for the chroma planes. With width 640 the Y plane gives 640 bytes per row, and a chroma
     * plane with pixelStride 2 takes every second byte of each row until it has 320 bytes.
     */
    private void copyImageToBuffer(Image image, byte[] buffer) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        int offset = 0;
        for (int i = 0; i < planes.length; ++i) {
            ByteBuffer plane = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            int planeWidth = (i == 0) ? imageWidth : imageWidth / 2;
            int planeHeight = (i == 0) ? imageHeight : imageHeight / 2;
            // Fast path when the plane has no padding between rows and no gaps between samples, so
            // it is one contiguous block.
            if (pixelStride == 1 && rowStride == planeWidth) {
                // Copy whole plane from the plane buffer into |buffer| at once.
                int length = planeWidth * planeHeight;
                plane.get(buffer, offset, length);
                offset += length;
            } else {
                // Copy pixels one by one respecting pixelStride and rowStride.
                byte[] rowData = new byte[rowStride];
                // Every row but the last is read at its full rowStride so the buffer position
                // lands on the start of the next row.
                for (int row = 0; row < planeHeight - 1; ++row) {
                    plane.get(rowData, 0, rowStride);
                    for (int col = 0; col < planeWidth; ++col) {
                        buffer[offset++] = rowData[col * pixelStride];
                    }
                }
                // Last row may not contain the full |rowStride| bytes of data.
                plane.get(rowData, 0, Math.min(rowStride, plane.remaining()));
                // Only planeWidth samples are taken from the row, so bytes past col * pixelStride
                // for the last column are never read.
                for (int col = 0; col < planeWidth; ++col) {
                    buffer[offset++] = rowData[col * pixelStride];
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void createPreviewSession() {
        try {
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
            // Only when the host package name equals this hard-coded one does the request pin the
            // auto-exposure frame rate range, chosen by CameraUtils with 15 as the target.
            if (context.getPackageName().equals("com.alvevel.mathematics")) {
                Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                Range<Integer> fpsRange = CameraUtils.chooseFpsRange(fpsRanges, 15);
                CameraLog.info("fpsRange: " + fpsRange.getLower() + " " + fpsRange.getUpper());
                requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
            }
            // The reader's surface is the only target of the request and the only output of the
            // session, so every preview frame ends up in imageListener.
            requestBuilder.addTarget(imageReader.getSurface());
            List<Surface> outSurfaces = Arrays.asList(imageReader.getSurface());
            cameraDevice.createCaptureSession(outSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // The request is built only once the session is configured and then
                        // repeats until the session is closed; failures here and in configuration
                        // go to reportError.
                        captureSession = session;
                        captureRequest = requestBuilder.build();
                        captureSession.setRepeatingRequest(captureRequest, captureCallback, null);
                    } catch (IllegalStateException | CameraAccessException error) {
                        reportError(new RuntimeException("camera error, onConfigured: " + error));
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    reportError(new RuntimeException("camera error, onConfigureFailed: " + session));
                }
            }, null);
        } catch (Throwable error) {
            reportError(new RuntimeException("camera error, createCameraPreviewSession: " + error));
        }
    }

    /**
     * Outside the package checked above the reader uses the size from the capture params. Inside
     * it, the supported output size closest to 320x240 is chosen and written back into the params,
     * so getPreviewWidth, getPreviewHeight and the frame buffer follow the real size. The reader
     * holds at most two images.
     */
    private ImageReader createImageReader() {
        if (!context.getPackageName().equals("com.alvevel.mathematics")) {
            return ImageReader.newInstance(getPreviewWidth(), getPreviewHeight(), ImageFormat.YUV_420_888, 2);
        } else {
            Size[] outputSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageReader.class);
            Size captureSize = CameraUtils.chooseClosestSize(outputSizes, new Size(320, 240));
            CameraLog.info("createImageReader: " + captureSize.getWidth() + " " + captureSize.getHeight());
            captureParams.getCameraSize().setWidth(captureSize.getWidth());
            captureParams.getCameraSize().setHeight(captureSize.getHeight());
            return ImageReader.newInstance(captureSize.getWidth(), captureSize.getHeight(), ImageFormat.YUV_420_888, 2);
        }
    }

    @Override
    void doStart(Result result) {
        // The previous session, device and reader are closed before a new open, with no result
        // reported for that close.
        closeCamera(null);
        openCamera(result);
    }

    @Override
    void doStop(Result result) {
        closeCamera(result);
    }

    public void closeCamera(Result result) {
        try {
            // Blocks until any pending open has released the lock, so the device it was opening is
            // known before closing.
            cameraLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            notifyResult(result, true);
        } catch (Throwable error) {
            notifyResult(result, false);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Takes the first camera whose lens facing matches the params. sensorOrientation is
     * overwritten for each camera inspected and so holds the matched camera's value after the
     * break. With no match cameraId stays null and the method throws before any reader is made.
     */
    private void chooseCamera(CameraManager manager) throws CameraAccessException {
        String[] cameraIdList = manager.getCameraIdList();
        cameraId = null;
        for (String cameraId : cameraIdList) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (isFrontCamera() && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                this.cameraId = cameraId;
                this.characteristics = characteristics;
                break;
            } else if (isBackCamera() && CameraCharacteristics.LENS_FACING_BACK == facing) {
                this.cameraId = cameraId;
                this.characteristics = characteristics;
                break;
            }
        }
        if (TextUtils.isEmpty(cameraId)) {
            throw new RuntimeException("fail to open camera: " + captureParams.getCameraFace().name());
        }
        // The reader is created only once a camera is chosen, because its size may depend on that
        // camera's characteristics.
        imageReader = createImageReader();
        imageReader.setOnImageAvailableListener(imageListener, null);
    }

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // Takes the newest image and drops any older one waiting in the reader, so slow
                // handling skips frames rather than queuing them.
                image = reader.acquireLatestImage();
                if (image != null) {
                    if (image.getFormat() == ImageFormat.YUV_420_888 && image.getPlanes().length == 3) {
                        // A size that differs from the reader would not match frameBuffer's
                        // length, so the frame is dropped by throwing into the catch below.
                        if (reader.getWidth() != image.getWidth() || reader.getHeight() != image.getHeight()) {
                            String msg = "ImageReader size " + reader.getWidth() + "x" + reader.getHeight() + " did not match Image size: " + image.getWidth() + "x" + image.getHeight();
                            throw new IllegalStateException(msg);
                        }
                        // The same frameBuffer is overwritten for each image before it is
                        // delivered.
                        copyImageToBuffer(image, frameBuffer);
                        deliverI420(frameBuffer, calculateOrientation(sensorOrientation));
                    } else {
                        CameraLog.warn("Unexpected image format: " + image.getFormat() + "or #planes:" + image.getPlanes().length);
                    }
                }
            } catch (Throwable error) {
                CameraLog.error("fetch image error", error);
            } finally {
                // Each acquired image is closed, even after an error, because the reader gives out
                // only two at a time.
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    /**
     * Every outcome of a pending open releases the lock taken in openCamera so closeCamera and later opens are not
     * blocked.
     */
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // The lock is released before the device is stored and the session created, so a
            // waiting closeCamera may run as soon as onOpened begins.
            openPending = false;
            cameraLock.release();
            Camera2Engine.this.cameraDevice = cameraDevice;
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // The lock is released only if this callback ends a pending open; a disconnect after a
            // completed open leaves it alone.
            if (openPending) {
                openPending = false;
                cameraLock.release();
            }
            cameraDevice.close();
            Camera2Engine.this.cameraDevice = null;
            reportError(new RuntimeException("camera error, onDisconnected: disconnected"));
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            if (openPending) {
                openPending = false;
                cameraLock.release();
            }
            cameraDevice.close();
            Camera2Engine.this.cameraDevice = null;
            reportError(new RuntimeException("camera error, onError: " + i));
        }
    };

    /**
     * Values of focusState that select the branch in handleResult.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_WAITING_LOCK = 2;
    private static final int STATE_WAITING_PRECAPTURE = 3;

    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        // In STATE_WAITING_LOCK a null, precapture or flash-required exposure state moves
        // focusState to STATE_WAITING_PRECAPTURE; the other branches read the focus and exposure
        // states and only log or do nothing.
        private void handleResult(CaptureResult result) {
            switch (focusState) {
                case STATE_IDLE:
                    break;
                case STATE_PREVIEW:
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        return;
                    }
                    if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null || aeState != CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                            break;
                        }
                        CameraLog.debug("aeState: " + aeState);
                    }
                    break;
                case STATE_WAITING_LOCK:
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        focusState = STATE_WAITING_PRECAPTURE;
                    }
                    break;
                case STATE_WAITING_PRECAPTURE:
                    aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        CameraLog.debug("aeState: " + aeState);
                    }
                    break;
                default:
                    break;
            }
        }

        // Partial and total results both go through handleResult, so a state change can happen
        // before a frame's capture is complete.
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            handleResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            handleResult(result);
        }
    };

}
