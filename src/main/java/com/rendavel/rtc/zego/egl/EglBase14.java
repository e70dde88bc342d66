/*
 * Subclass of EglBase with its own nested Context type. It caches the running SDK level but adds
 * no behavior.
 */
package com.rendavel.rtc.zego.egl;

import android.annotation.TargetApi;
import android.os.Build;

import cn.obvalia.talk.module.classroom.rtc.zego.egl.EglBase;

/**
 * 这是一个关于Egl API 级别14+的包装，也就是Android类API。
 */
@TargetApi(18)
public final class EglBase14 extends EglBase {
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static class Context extends EglBase.Context {
    }
}
