package cn.obvalia.talk.module.classroom.camerakit.capture;

/**
 * 相机面
 */
public enum CameraFace {
    /**
     * 前面
     */
    FRONT,
    /**
     * 后面
     */
    BACK,
}
