/*
 * Holds the log tag, the debug switch for TrackerUtil logging, and the models folder name.
 */
package com.draviria.tracker.utils;

public class TrackerConstant {
    public final static String TAG = "KwTracker";
    public static boolean DEBUG = false;
    public final static String models = "models";
}
