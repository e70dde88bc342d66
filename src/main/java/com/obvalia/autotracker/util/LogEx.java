/*
 * Writes debug and error lines to the Android log under one fixed tag.
 */
package com.obvalia.autotracker.util;

import android.util.Log;

/**
 * Log of the auto-tracker.
 */
public class LogEx {
    private static final String TAG = "AutoTracker";

    public static void debug(String text) {
        Log.d(TAG, text);
    }

    public static void error(String text) {
        Log.e(TAG, text);
    }
}
