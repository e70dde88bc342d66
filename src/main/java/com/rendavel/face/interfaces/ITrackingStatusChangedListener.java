package com.rendavel.face.interfaces;

/**
 * 人脸跟踪状态维护接口
 * */
public interface ITrackingStatusChangedListener {

    /**
     * 是否暂停追踪
     * @return
     * false：执行人脸追踪
     * true：停止人脸追踪
     * */
    boolean isTrackingPaused();

    /**
     * 当前追踪句柄是否可用
     * @return
     * true：可用 false：不可用
     * */
    boolean isTrackingActive();

    /**
     * 当检测需要回调帧时候，将调用此方法回调检测
     * @param faceCount
     * 图片中人脸数量
     * @param frameData
     * 图片信息
     * @param frameWidth
     * 图片宽度
     * @param frameHeight
     * 图片高度
     * @param isFrontCamera
     * 是否使用前置camera
     * */
    void onTrackingFrame(int faceCount, byte[] frameData, int frameWidth,
                         int frameHeight, boolean isFrontCamera);

}
