/*
 * Logging helpers that all write through TKLog with the "CameraEngine" tag, prefixing the current
 * thread. All five methods produce the same format, so the level is not recorded in the output,
 * and error appends the throwable's toString.
 */
package com.rendavel.rtc.camerakit.capture;

import com.obvalia.log.TKLog;

public class CameraLog {
    public static void info(String msg) {
        TKLog.log("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + msg);
    }

    public static void warn(String msg) {
        TKLog.log("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + msg);
    }

    public static void error(String msg, Throwable throwable) {
        TKLog.log("CameraEngine", "thread: " + Thread.currentThread()  + "   msg: " + msg + ", error: " + throwable);
    }

    public static void debug(String msg) {
        TKLog.log("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + msg);
    }

    public static void verbose(String msg) {
        TKLog.log("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + msg);
    }
}
