/*
 * Static helpers for the camera engines: display rotation arithmetic for preview orientation,
 * OpenGL ES texture creation and deletion, sensor orientation and camera index lookup, frame-rate
 * range choice, and a default preview size probe. The size probe uses Camera2 on Lollipop and
 * later and Camera1 before it, and it scans the front camera's supported sizes with the same
 * nearest-to-640x480 rule. When probing yields nothing, it falls back to a default CameraSize. The
 * GL helpers must run on a thread with a current GLES context, and checkGlError turns any pending
 * error into a RuntimeException.
 */
package com.rendavel.videosource.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import com.rendavel.rtc.constants.RotationDevice;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.capture.CameraSize;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.List;

/**
 * camera模块的工具类集合
 */
public class CameraUtils {

    /**
     * Maps the Display.getRotation codes 0 to 3 (Surface.ROTATION_0 to ROTATION_270) to degrees; a
     * missing window manager or display counts as 0.
     */
    private static int getDisplayRotation(WindowManager windowManager) {
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }

        switch (display.getRotation()) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * glGetError returns the oldest recorded flag, so an error left by an earlier GL call also
     * surfaces here.
     */
    private static void checkGlError(String tag) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(tag + ": GLES20 error: " + error);
        }
    }

    /**
     * 生成纹理并设置过滤与环绕参数
     */
    public static int generateTexture(int textureTarget) {
        int[] textures = new int[1];
        // Requires a current GL context on this thread; the new name is bound to textureTarget so
        // the parameter calls below apply to it.
        GLES20.glGenTextures(1, textures, 0);
        final int textureId = textures[0];
        GLES20.glBindTexture(textureTarget, textureId);

        // Linear filtering for both minification and magnification; no mipmaps are generated.
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

        // Clamping on both axes keeps sampling at the border from wrapping to the opposite edge.
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);


        // Throws if any call above, or an earlier GL call, left an error pending.
        checkGlError("generateTexture");

        return textureId;
    }

    /**
     * 获取相机的方向
     *
     * @param context
     * @param cameraFacing 相机的方位
     * @return 相机角度的数值
     */
    public static int getCameraOrientation(Context context, int cameraFacing) {
        // Returns the SENSOR_ORIENTATION of the first Camera2 device whose lens faces the
        // requested way. It returns 90 when there is no camera service, no match, no reported
        // orientation or a CameraAccessException.
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                return 90;
            }

            // 先根据cameraFacing确定目标镜头面向
            int targetLensFacing = cameraFacing == 1 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;

            // 获取所有可用的相机ID，并找到匹配的相机
            String[] cameraIds = cameraManager.getCameraIdList();
            // A cameraFacing of 1 selects the front lens and any other value selects the back
            // lens; the first matching id wins even if several cameras face that way.
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == targetLensFacing) {
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    return orientation != null ? orientation : 90;
                }
            }
        } catch (CameraAccessException e) {
            CameraLog.logDebug("getCameraOrientation Camera2 access error: " + e.getMessage());
        }
        return 90;
    }

    public static CameraSize getCameraSize(Context context) {
        // A device whose Build.MODEL equals this string skips probing and always gets 816x600.
        if ("YDTX20".equals(Build.MODEL)) {
            return new CameraSize(816, 600);
        }

        CameraSize size = resolveCameraSize(context);
        if (size != null) {
            return size;
        }
        // Reached when probing failed or found no size; the no-argument CameraSize supplies its
        // own defaults.
        CameraLog.logInfo("getCameraSize return default value");
        size = new CameraSize();
        return size;
    }



    /**
     * Returns the size that chooseSize2 picks from the first front-facing camera that lists
     * SurfaceTexture output sizes. Cameras without a configuration map or without sizes are
     * skipped, and null is returned when none qualifies or an error is caught.
     */
    private static CameraSize getCamera2Size(Context context) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                return null;
            }

            String[] cameraIds = cameraManager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    StreamConfigurationMap configs = characteristics.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (configs != null) {
                        android.util.Size[] sizes = configs.getOutputSizes(SurfaceTexture.class);
                        if (sizes != null && sizes.length > 0) {
                            android.util.Size chosenSize = chooseSize2(sizes);
                            if (chosenSize != null) {
                                return new CameraSize(chosenSize.getWidth(), chosenSize.getHeight());
                            }
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            CameraLog.logDebug("Camera2 access error: " + e.getMessage());
        } catch (Throwable t) {
            CameraLog.logDebug("Camera2 unexpected error: " + t.getMessage());
        }
        return null;
    }

    /**
     * Opens the first front-facing Camera1 device only to read its supported preview sizes; the
     * finally block releases it on every path, including when getParameters throws.
     */
    @SuppressWarnings("deprecation")
    private static CameraSize getCamera1Size() {
        android.hardware.Camera camera = null;
        try {
            int cameraCount = android.hardware.Camera.getNumberOfCameras();
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();

            for (int i = 0; i < cameraCount; i++) {
                android.hardware.Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Camera.open can throw when the device is in use; the outer catch turns that
                    // into a null result.
                    camera = android.hardware.Camera.open(i);
                    break;
                }
            }
            if (camera != null) {
                android.hardware.Camera.Parameters parameters = camera.getParameters();
                List<android.hardware.Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                if (previewSizes != null && !previewSizes.isEmpty()) {
                    android.hardware.Camera.Size chosenSize = chooseCamera1Size(previewSizes);
                    if (chosenSize != null) {
                        return new CameraSize(chosenSize.width, chosenSize.height);
                    }
                }
            }
        } catch (Throwable t) {
            CameraLog.logDebug("Camera1 error: " + t.getMessage());
        } finally {
            if (camera != null) {
                try {
                    camera.release();
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Picks, among sizes no larger than 1280x720, the one with the smallest sum of width and
     * height distance from 640x480, and ties keep the earlier entry. Example: 1920x1080 is
     * skipped, 1280x720 scores 640+240=880 and 640x360 scores 0+120=120, so 640x360 wins.
     */
    private static Size chooseSize2(Size[] sizeArr) {
        if (sizeArr == null || sizeArr.length == 0) {
            return null;
        }
        Size bestSize = null;
        int bestDiffArea = Integer.MAX_VALUE;
        int targetWidth = 640;
        int targetHeight = 480;
        for (Size s : sizeArr) {
            int width = s.getWidth();
            int height = s.getHeight();
            if (width <= 1280 && height <= 720) {
                int diffArea = Math.abs(width - targetWidth) + Math.abs(height - targetHeight);
                if (diffArea < bestDiffArea) {
                    bestDiffArea = diffArea;
                    bestSize = s;
                }
            }
        }
        if (bestSize == null) {
            int maxArea = 0;
            for (Size s : sizeArr) {
                int width = s.getWidth();
                int height = s.getHeight();
                if (width <= 1280 && height <= 720) {
                    int area = width * height;
                    if (area > maxArea) {
                        maxArea = area;
                        bestSize = s;
                    }
                }
            }
        }
        // When no size fits within 1280x720, the first listed size is returned.
        if (bestSize == null) {
            bestSize = sizeArr[0];
        }
        return bestSize;
    }

    /**
     * Applies the same selection as chooseSize2 to Camera1 preview sizes.
     */
    @SuppressWarnings("deprecation")
    private static android.hardware.Camera.Size chooseCamera1Size(List<android.hardware.Camera.Size> sizeArr) {
        if (sizeArr == null || sizeArr.isEmpty()) {
            return null;
        }
        android.hardware.Camera.Size bestSize = null;
        int bestDiffArea = Integer.MAX_VALUE;
        int targetWidth = 640;
        int targetHeight = 480;
        for (android.hardware.Camera.Size s : sizeArr) {
            int width = s.width;
            int height = s.height;
            if (width <= 1280 && height <= 720) {
                int diffArea = Math.abs(width - targetWidth) + Math.abs(height - targetHeight);
                if (diffArea < bestDiffArea) {
                    bestDiffArea = diffArea;
                    bestSize = s;
                }
            }
        }
        if (bestSize == null) {
            int maxArea = 0;
            for (android.hardware.Camera.Size s : sizeArr) {
                int width = s.width;
                int height = s.height;
                if (width <= 1280 && height <= 720) {
                    int area = width * height;
                    if (area > maxArea) {
                        maxArea = area;
                        bestSize = s;
                    }
                }
            }
        }
        if (bestSize == null && !sizeArr.isEmpty()) {
            bestSize = sizeArr.get(0);
        }
        return bestSize;
    }


    /**
     * 获取最佳渲染方向
     *
     * @return 最佳渲染方向
     */
    public static int computePreviewRotation(WindowManager windowManager, boolean backCamera, int previewRotation) {
        // Adds the display rotation to the device rotation from RotationDevice. Example: display
        // 90 and device 0 give 90; with previewRotation 90, a back camera gets 360-90=270 and
        // (90+270)%360=0, while a front camera gets (90+90)%360=180.
        int posOffset = getDisplayRotation(windowManager) + RotationDevice.INSTANCE.getCurrentRotation();
        if (backCamera) {
            // A sum that is a multiple of 360 becomes 360 here, and the final modulo reduces it
            // again.
            posOffset = 360 - posOffset % 360;
        }
        return (previewRotation + posOffset) % 360;
    }

    /**
     * With no ranges, a fixed fps-to-fps range is returned; otherwise the choice starts at
     * ranges[0], and even if no range qualifies, ranges[0] is kept although its upper bound may
     * exceed fps.
     */
    public static Range chooseRange(Range[] ranges, int fps) {
        if (ranges == null || ranges.length == 0) {
            return new Range(fps, fps);
        }
        Range chooseInfo = ranges[0];
        // A range replaces the choice when its upper bound is at most fps and at least the chosen
        // upper bound, and its lower bound is not above the chosen lower bound. Example with fps
        // 30 and [15,15],[7,30],[30,30]: [7,30] replaces [15,15], then [30,30] is rejected for its
        // higher lower bound.
        for (Range fRange : ranges) {
            if ((int) fRange.getUpper() <= fps &&
                    (int) fRange.getUpper() >= (int) chooseInfo.getUpper() &&
                    (int) fRange.getLower() <= (int) chooseInfo.getLower()) {
                chooseInfo = fRange;
            }
        }
        return chooseInfo;
    }


    /**
     * Camera2 arrived with Lollipop, so older SDKs open a Camera1 device instead; any Throwable
     * yields null so getCameraSize uses its default.
     */
    private static CameraSize resolveCameraSize(Context context) {
        try {
            if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                return getCamera2Size(context);
            } else {
                return getCamera1Size();
            }
        } catch (Throwable t) {
            CameraLog.logDebug("Failed to get camera size: " + t.getMessage());
        }
        return null;
    }

    /**
     * Deletes a single texture name on the current GL context; GL silently ignores 0 and names
     * that are not existing textures.
     */
    public static void releaseTexture(int mExternalTextureId) {
        int[] textures = new int[1];
        textures[0] = mExternalTextureId;
        GLES20.glDeleteTextures(1, textures, 0);
        if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            checkGlError("releaseTexture");
        }
    }


    /**
     * The index of the first Camera1 camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*);
     * 0 when none does. The classroom's face render asks it for the front camera.
     */
    public static int getCameraIndex(Context context, int cameraFacing) {
        // Each getCameraInfo call overwrites the one reused info object before it is compared;
        // with zero cameras the loop is skipped and the result is 0.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        int count = android.hardware.Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return 0;
    }
}
