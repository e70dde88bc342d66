package com.rendavel.rtc.camerakit.callback;

/**
 * 本地视频首帧回调
 *
 */

public interface OnFirstLocalVideoFrameCallback {

    /**
     * 首帧以此回调
     *
     * @param width
     * @param height
     */
    void onFirstLocalVideoFrame(int width, int height);
}
