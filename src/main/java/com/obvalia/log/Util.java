/*
 * Static helpers for the log package that find the Application context by reflection and cache
 * values derived from it: the device ID, the package name, a platform value, and whether an su
 * binary exists. Each getter computes its value once and keeps it in a static field. When no
 * context is available it falls back to "unKnown" or -1, and the next call tries again.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.device.DeviceInfoUtil;

import java.io.File;

/**
 * 工具
 */
public class Util {

    /**
     * -1 means not yet computed, so a platform value of -1 is never cached and is fetched again on
     * every call.
     */
    private static int cachedValue = -1;

    private static int invalidValue = -1;

    /**
     * 取值 unkown 字符串时用这个
     */
    private static String unknownValue = "unKnown";

    private static Context appContext;

    private static String packageName;

    private static String deviceId;

    private static int rootCache = -1;

    /**
     * Appends each string followed by a space, so {"a", "b"} gives "a b " with a trailing space,
     * and null elements appear as "null". A null or empty array gives "unKnown".
     */
    public synchronized static String joinStrings(String[] strs) {
        if (strs == null || strs.length == 0) {
            return unknownValue;
        }

        StringBuilder builder = new StringBuilder();
        for (String str : strs) {
            builder.append(str).append(" ");
        }

        return builder.toString();
    }

    protected static String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        appContext = getAppContext();

        if (appContext == null) {
            return unknownValue;
        }

        deviceId = DeviceInfoUtil.getDeviceId(appContext);

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return unknownValue;
    }

    protected static Context getAppContext() {
        if (appContext == null) {
            // Locks on TKLog.class rather than Util.class, so this step is serialised with any
            // other code that locks TKLog.class.
            synchronized (TKLog.class) {
                if (appContext == null) {
                    // obtain the Application instance through ActivityThread via reflection
                    Object appObj;
                    try {
                        // Reads the current Application through
                        // ActivityThread.currentActivityThread().getApplication(). Any failure is
                        // printed and null is returned, so callers fall back to their defaults.
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Object thread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                        appObj = activityThreadClass.getMethod("getApplication").invoke(thread);
                        if (appObj == null)
                            return null;

                        if (!(appObj instanceof Context))
                            return null;

                        appContext = (Context) appObj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return appContext;
    }

    protected static int getCachedValue() {
        if (cachedValue != invalidValue)
            return cachedValue;

        appContext = getAppContext();
        if (appContext != null)
            cachedValue = AndroidPlatformUtil.getPlatformValue(appContext);
        else
            return invalidValue;

        return cachedValue;
    }

    protected static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        appContext = getAppContext();
        if (appContext != null) {
            packageName = appContext.getPackageName();
        } else {
            return unknownValue;
        }

        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        } else {
            return unknownValue;
        }
    }

    protected static int isDeviceRooted() {
        // rootCache -1 means not yet checked; after the first check, the answer stays fixed for
        // the rest of the process.
        if (rootCache == 1)
            return 1;
        if (rootCache == 0)
            return 0;

        // Returns 1 if an su file exists in any of these five directories. An exception during the
        // check counts as not rooted and is cached as 0.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    rootCache = 1;
                    return 1;
                }
            }
        } catch (Exception e) {

        }

        rootCache = 0;
        return 0;
    }
}
