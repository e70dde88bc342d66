/*
 * Writes engine log lines through TKLog under the "CameraEngine" tag, each prefixed with the
 * current thread; every level formats and writes the same way, so the method called does not
 * change how the line is logged.
 */
package cn.obvalia.talk.module.classroom.camerakit.capture;

import com.obvalia.log.TKLog;

public class CameraLog {

    private static final String TAG = "CameraEngine";

    public static void info(String message) {
        TKLog.log(TAG, "thread: " + Thread.currentThread() + "   msg: " + message);
    }

    public static void warn(String message) {
        TKLog.log(TAG, "thread: " + Thread.currentThread() + "   msg: " + message);
    }

    /**
     * The throwable is appended through its toString, so the line holds its type and message but
     * no stack trace.
     */
    public static void error(String message, Throwable error) {
        TKLog.log(TAG, "thread: " + Thread.currentThread() + "   msg: " + message + ", error: " + error);
    }

    public static void debug(String message) {
        TKLog.log(TAG, "thread: " + Thread.currentThread() + "   msg: " + message);
    }

    public static void verbose(String message) {
        TKLog.log(TAG, "thread: " + Thread.currentThread() + "   msg: " + message);
    }
}
