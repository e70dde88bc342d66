/*
 * Picks a camera index, opens it and wraps it with its facing and orientation in an OpenCamera,
 * returning null when there is no camera or the requested one does not exist. A negative id picks
 * the first back-facing camera, falling back to camera 0. A non-negative id opens that camera only
 * if it exists.
 */
package com.rendavel.classroom.zxing.camera.open;

import android.hardware.Camera;
import android.util.Log;

public final class OpenCameraInterface {

    private static final String TAG = OpenCameraInterface.class.getName();


    /** 打开或者获取手机上指定摄像头实例对象
     * @param cameraTd
     * 摄像头的id，{@link Camera#open(int)},传入负数表示打开第一个后置摄像头
     * @return
     * 手机上某一个摄像头的抽象封装,若不能从手机上找到对应摄像头的实例，则返回null
     * **/
    public static OpenCamera open(int cameraTd) {
        // 获取摄像头的数量
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }
        // A negative id means the caller wants automatic selection.
        boolean explicitRequest = cameraTd >= 0;

        Camera.CameraInfo selectedCameraInfo = null;
        if (!explicitRequest) {
            // 未找到后置摄像头时为numCameras
            cameraTd = numCameras;
            for (int i = 0; i < numCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                //获取第一个后置摄像头
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    selectedCameraInfo = cameraInfo;
                    cameraTd = i;
                    break;
                }
            }
        } else if (cameraTd < numCameras) {
            selectedCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraTd, selectedCameraInfo);
        }
        Camera camera;
        if (cameraTd < numCameras) {
            Log.i(TAG, "Opening camera #" + cameraTd);
            camera = Camera.open(cameraTd);
        } else {
            // Example with 2 cameras: an explicit id of 5 returns null, while automatic selection
            // with no back camera opens camera 0.
            if (explicitRequest) {
                Log.w(TAG, "Requested camera does not exist: " + cameraTd);
                camera = null;
            } else {
                Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                camera = Camera.open(0);
                selectedCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, selectedCameraInfo);
            }
        }
        if (camera == null) {
            return null;
        }
        return new OpenCamera(cameraTd, camera, CameraFacing.values()[selectedCameraInfo.facing],
                selectedCameraInfo.orientation);
    }

}
