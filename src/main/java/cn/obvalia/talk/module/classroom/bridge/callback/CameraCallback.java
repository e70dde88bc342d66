package cn.obvalia.talk.module.classroom.bridge.callback;

import cn.cydevex.web.WebBridge;

/**
 * 切换摄像设备的Callback
 */
public interface CameraCallback {

    /**
     * 开启摄像头
     * @param callback 回调
     */
    void openCamera(WebBridge.Callback callback);

    /**
     * 获取摄像头信息
     * @param callback 回调
     */
    void getCameraInfo(WebBridge.Callback callback);

    /**
     * Switches beauty filtering on or off and returns a status code.
     */
    int setBeautyLevel(boolean enabled);

    /**
     * Assigns camera ownership to the given device id.
     */
    void setCameraOwner(long deviceId);

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 设置闪光灯
     * @param enabled 是否开启闪光灯
     */
    boolean toggleFlash(boolean enabled);
}
