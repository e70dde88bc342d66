package com.weldalor.push.utils;

// Logging is turned off: every method is a no-op.
public class PushLog {

    public static void debug(String tag, String log) {
    }

    public static void info(String tag, String log) {
    }

    public static void error(String tag, String log, Throwable error) {
    }
}
