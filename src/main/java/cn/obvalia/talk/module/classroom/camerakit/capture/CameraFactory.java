/*
 * Picks the engine: Camera2Engine when camera2 is true, otherwise Camera1Engine.
 */
package cn.obvalia.talk.module.classroom.camerakit.capture;

import android.content.Context;

/**
 * @description:摄像工程工厂类
 **/
public class CameraFactory {

    public static CameraEngine createEngine(Context context, boolean camera2) {
        if (camera2) {
            return new Camera2Engine(context);
        } else {
            return new Camera1Engine(context);
        }
    }

}
