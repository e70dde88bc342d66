/*
 * Picks the engine from one flag: the Camera2 implementation when true, otherwise Camera1Engine.
 */
package com.rendavel.rtc.camerakit.capture;

import android.content.Context;

import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;

public class CameraFactory {
    public static CameraEngine create(Context context, boolean useCamera2) {
        return useCamera2 ? new Camera2Engine(context) : new Camera1Engine(context);
    }
}
