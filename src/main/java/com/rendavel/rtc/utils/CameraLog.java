/*
 * Formats log lines for the camera engine and sends them to TKLog under the tag CameraEngine,
 * prefixed with the current thread. Every level writes the same format, and the error variant only
 * appends the throwable's string form.
 */
package com.rendavel.rtc.utils;

import com.obvalia.log.TKLog;

public class CameraLog {
    public static void logInfo(String text) {
        TKLog.logMessage("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + text);
    }

    public static void logDebug(String text) {
        TKLog.logMessage("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + text);
    }

    /**
     * A null throwable still logs, appearing as the text null through string concatenation.
     */
    public static void logError(String text, Throwable th) {
        TKLog.logMessage("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + text + ", error: " + th);
    }
    public static void logWarn(String text) {
        TKLog.logMessage("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + text);
    }
    public static void logVerbose(String text) {
        TKLog.logMessage("CameraEngine", "thread: " + Thread.currentThread() + "   msg: " + text);
    }
}
