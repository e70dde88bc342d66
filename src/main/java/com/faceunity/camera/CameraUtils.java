/*
 * Static helpers for the legacy Camera API. One picks a preview size: the exact size asked for,
 * else the camera's preferred video size. One reads the sensor orientation of the first camera
 * with a given facing, and one sets the display orientation from the sensor orientation and the
 * screen's current rotation.
 */
package com.faceunity.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.obvalia.utils.LogEx;

public class CameraUtils {

    private static final String TAG = "CameraUtils";

    /**
     * Returns the size actually set. For example, if 1280x720 is asked for but not supported and
     * the preferred size is 1920x1080, that size is set and returned; with no preferred size it
     * returns {0, 0} and leaves the parameters untouched.
     */
    public static int[] chooseAndSetPreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size size = parameters.getPreferredPreviewSizeForVideo();
        if (size != null) {
            Log.e(TAG, "Camera preferred preview size for video is " +
                    size.width + "x" + size.height);
        }

        for (Camera.Size supportSize : parameters.getSupportedPreviewSizes()) {
            if (supportSize.width == width && supportSize.height == height) {
                parameters.setPreviewSize(width, height);
                return new int[]{width, height};
            }
        }

        Log.e(TAG, "Unable to set preview size to " + width + "x" + height);

        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            return new int[]{size.width, size.height};
        } else {
            return new int[]{0, 0};
        }

    }


    /**
     * 获取相机方向
     *
     * @param facing 相机位置,前置Camera.CameraInfo.CAMERA_FACING_FRONT,后置Camera.CameraInfo.CAMERA_FACING_BACK
     */
    public static int getCameraOrientation(int facing) {
        // One CameraInfo is reused for every camera, so after a loop with no match it holds the
        // last camera's data; cameraId guards against reading that.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        int cameraId = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Falls back to 90 degrees when no camera has the requested facing, including when the
        // device has no cameras.
        int orientation = 90;
        if (cameraId >= 0) {
            orientation = info.orientation;
        }
        return orientation;
    }

    /**
     * cameraId must be a valid index for Camera.getCameraInfo, and the context must provide the
     * window service.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId,
                                                   android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // Maps the screen rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // For a front camera the sum is mirrored, e.g. orientation 270 with rotation 90 gives
        // (270+90)%360 = 0, then (360-0)%360 = 0.
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative before the modulo, e.g. orientation 90 with
            // rotation 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        LogEx.debug("setDisplayOrientation = " + result);
        camera.setDisplayOrientation(result);
    }
}
