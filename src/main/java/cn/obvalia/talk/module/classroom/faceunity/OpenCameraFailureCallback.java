package cn.obvalia.talk.module.classroom.faceunity;

/**
 * Called when the camera cannot be opened, with the error that caused it.
 */
public interface OpenCameraFailureCallback {
    void onOpenCameraFailure(Throwable error);
}
