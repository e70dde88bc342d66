/*
 * Holds an opened Camera together with the id, facing and orientation passed in by its creator,
 * such as OpenCameraInterface.open. All fields are final and only the camera, facing and
 * orientation have getters.
 */
package com.rendavel.classroom.zxing.camera.open;

import android.hardware.Camera;

/**
 * 对应手机上某一个摄像头实例
 * */
public final class OpenCamera {

    /**
     * 摄像头id
     * */
    private final int cameraId;

    /**
     * 对应摄像头实例
     * */
    private final Camera camera;

    /**
     * 摄像头朝向
     * @see CameraFacing
     * */
    private final CameraFacing facing;

    /**
     * 摄像头方向
     * */
    private final int orientation;

    public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString(){
        // Example: id 0, facing BACK and orientation 90 give "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + ","+ orientation;
    }

}
