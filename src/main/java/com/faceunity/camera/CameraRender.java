package com.faceunity.camera;

import android.hardware.Camera;

import com.obvalia.utils.LogEx;

/**
 * Recycles preview buffers. Each frame's array is handed back to the camera so the next frame can
 * reuse it.
 */
public class CameraRender implements Camera.PreviewCallback {

    private OnCameraOperationFailed failureListener;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (null != camera) {
            // The buffer is returned to the camera delivering frames. If it is null, buffers are
            // not recycled.
            camera.addCallbackBuffer(data);
        }
        // A null frame is treated as a preview failure, and the listener is expected to release
        // resources.
        if (null == data) {
            if (null != failureListener) {
                LogEx.error("视频预览失败，释放资源");
                failureListener.onFailed();
            }
        }
    }

    /**
     * 相机操作失败事件监听器
     */
    public interface OnCameraOperationFailed {
        void onFailed();
    }
}
