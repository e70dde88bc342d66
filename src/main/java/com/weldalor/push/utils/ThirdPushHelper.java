/*
 * Reads values from the app's manifest meta-data through the static application field, which must
 * be set before the getters run; getMetaBoolean falls back to its default on failure.
 */
package com.weldalor.push.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ThirdPushHelper {

    public static Application application;

    /**
     * Any failure, such as an unset application or missing meta-data, is caught and yields an
     * empty string, not defaultString.
     */
    public static String getMetaString(String key, String defaultString){
        try {
            return getApplicationInfo(application).metaData.getString(key, defaultString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean getMetaBoolean(String key, boolean defaultValue) {
        try {
            return getApplicationInfo(application).metaData.getBoolean(key, defaultValue);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Returns null if the package manager is missing or the lookup throws, and the getters' catch
     * blocks then absorb that null.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            return packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
