package com.rendavel.onlineclass.zxing.camera.open;

import android.hardware.Camera;

/**
 * Encapsulates the result of opening a camera: the camera itself, the camera's ID, and its
 * orientation {@link com.rendavel.onlineclass.zxing.camera.open.CameraFacing}.
 */
public final class OpenCamera {
  /**
   * Index passed to Camera.open; shown only in toString, with no getter.
   */
  private final int cameraId;
  private final Camera camera;
  private final CameraFacing facing;
  /**
   * Mounting angle from Camera.CameraInfo.orientation, in degrees.
   */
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
  public String toString() {
    return "Camera #" + cameraId + " : " + facing + ','  + orientation;
  }

}
