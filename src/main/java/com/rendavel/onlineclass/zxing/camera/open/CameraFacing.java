package com.rendavel.onlineclass.zxing.camera.open;

/**
 * Enumerates the possible orientations of a camera as reported by the Android API.
 */
public enum CameraFacing {
  /**
   * Declaration order matters: OpenCameraInterface maps Camera.CameraInfo.facing straight to
   * values()[facing], so BACK must stay at ordinal 0 and FRONT at 1.
   */
  BACK,
  FRONT
}
