/*
 * Front or back camera choice; CaptureParams.Builder defaults to FRONT.
 */
package com.rendavel.video.capture;

public enum CameraFace {

    FRONT,

    BACK,
}
