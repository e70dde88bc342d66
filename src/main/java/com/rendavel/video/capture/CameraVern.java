/*
 * Camera selection stored in CaptureParams; its Builder defaults to ALL.
 */
package com.rendavel.video.capture;

public enum CameraVern {

    /**
     * 双目之一，第一个摄像头
     */
    ONE,

    /**
     * 双目之二，第二个摄像头
     */
    TWO,

    /**
     * 所有的摄像头，包括前后置
     */
    ALL,
}
