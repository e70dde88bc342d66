/*
 * Camera position requested in CaptureParams; selectCamera matches it against lens facing.
 */
package com.rendavel.rtc.camerakit.capture;

/**
 * 摄像头位置的设置
 */
public enum CameraFace {
    FRONT,
    BACK
}
