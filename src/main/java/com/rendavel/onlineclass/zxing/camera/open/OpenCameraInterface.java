package com.rendavel.onlineclass.zxing.camera.open;

import android.hardware.Camera;
import android.util.Log;

/**
 * Abstraction over the {@link android.hardware.Camera} API that helps open them.
 */
public final class OpenCameraInterface {

  private static final String TAG = OpenCameraInterface.class.getName();

  /**
   * Opens the requested camera with {@link Camera#open(int)}. For a negative id, opens a
   * rear-facing camera if one exists, or camera 0.
   *
   * @param cameraId camera to open, or a negative value for no preference
   * @return handle to {@link com.rendavel.onlineclass.zxing.camera.open.OpenCamera} that was
   *        opened
   */
  public static OpenCamera open(int cameraId) {

    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      Log.w(TAG, "No cameras!");
      return null;
    }

    boolean explicitRequest = cameraId >= 0;

    Camera.CameraInfo cameraInfo = null;
    int index;
    if (!explicitRequest) {
      // Select a camera if no explicit camera requested
      index = 0;
      while (index < numCameras) {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(index, cameraInfo);
        // Indexes the enum by the raw facing constant, so this depends on BACK and FRONT keeping
        // their ordinals; an unknown facing value would throw ArrayIndexOutOfBoundsException.
        CameraFacing reportedFacing = CameraFacing.values()[cameraInfo.facing];
        if (reportedFacing == CameraFacing.BACK) {
          break;
        }
        index++;
      }
    } else {
      index = cameraId;
      // Only an id in range is queried; an out-of-range id gives null below.
      if (cameraId < numCameras) {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
      }
    }
    
    Camera camera;
    // On the search path, index equals numCameras only when the loop finds no back camera.
    if (index < numCameras) {
      Log.i(TAG, "Opening camera #" + index);
      camera = Camera.open(index);
    } else {
      if (explicitRequest) {
        Log.w(TAG, "Requested camera does not exist: " + cameraId);
        camera = null;
      } else {
        Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
        camera = Camera.open(0);
        // Info is reloaded for camera 0 because cameraInfo still holds the last camera scanned,
        // which would give the wrong facing and orientation.
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);          
      }
    }
    
    if (camera == null) {
      return null;
    }
    
    // Without a back camera, index is still numCameras here even though camera 0 was opened, so
    // the stored id does not match the opened camera.
    return new OpenCamera(index, 
                          camera, 
                          CameraFacing.values()[cameraInfo.facing], 
                          cameraInfo.orientation);
    
  }

}
