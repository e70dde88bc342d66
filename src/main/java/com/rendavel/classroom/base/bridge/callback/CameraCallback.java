/*
 * Controls the camera flash, turns the camera on or off, and switches between front and back.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface CameraCallback {
    int setCameraFlash(boolean isOn, int flashMode);

    boolean enableCamera(boolean state);

    int switchCamera(boolean isFront);
}
