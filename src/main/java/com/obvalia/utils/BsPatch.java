/*
 * Loads the native SmartAppPatch library and exposes its patch function.
 */
package com.obvalia.utils;

public class BsPatch {
    static {
        System.loadLibrary("SmartAppPatch");
    }

    public static native int patch(String oldApkPath, String newApkPath, String patchPath);
}
