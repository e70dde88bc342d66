/*
 * Writes the tracking API's exceptions to the Android log under one tag, with an empty message so
 * only the throwable shows.
 */
package com.obvalia.autotracker;

import android.util.Log;

/**
 * Log of the tracking API.
 */
public class SALog {
    private static final String TAG = "SA.AutoTracker";

    public static void i(Throwable e) {
        Log.i(TAG, "", e);
    }

    public static void printStackTrace(Exception e) {
        Log.w(TAG, "", e);
    }
}
