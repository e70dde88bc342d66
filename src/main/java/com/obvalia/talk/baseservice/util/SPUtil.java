/*
 * Static wrapper over the app's SharedPreferences: every read and write looks the preferences up
 * afresh through AppHelper with the application context, so callers need no Context. Getters fall
 * back to fixed defaults when a key is missing. Each put variant takes a sync flag that picks a
 * blocking commit over an asynchronous apply, and the two-argument puts pass false. Each write
 * opens its own editor, so separate puts are separate transactions.
 */
package com.obvalia.talk.baseservice.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.obvalia.utils.ContextUtil;

/**
 * Suppresses the lint warning raised by the commit() calls on the sync paths, which block the
 * calling thread until the write is on disk.
 */
@SuppressLint("ApplySharedPref")
public class SPUtil {

    public static boolean contains(String key) {
        SharedPreferences sp = getPrefs();
        return sp.contains(key);
    }

    private static SharedPreferences.Editor getEditor() {
        SharedPreferences sp = getPrefs();
        return sp.edit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = getPrefs();
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * A missing key yields -1, which a caller cannot tell apart from a stored -1; use contains()
     * when that matters.
     */
    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = getPrefs();
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(String key) {
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getPrefs();
        return sp.getLong(key, defaultValue);
    }

    /**
     * Builds a new AppHelper on every call; this class caches no preferences instance.
     */
    private static SharedPreferences getPrefs() {
        return new com.obvalia.utils.AppHelper(ContextUtil.getAppContext()).getPreferences();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        SharedPreferences sp = getPrefs();
        return sp.getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = getPrefs();
        return sp.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public static void putBoolean(String key, boolean value, boolean sync) {
        if (sync) {
            getEditor().putBoolean(key, value).commit();
        } else {
            getEditor().putBoolean(key, value).apply();
        }
    }

    public static void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public static void putInt(String key, int value, boolean sync) {
        if (sync) {
            getEditor().putInt(key, value).commit();
        } else {
            getEditor().putInt(key, value).apply();
        }
    }

    public static void putLong(String key, long value) {
        putLong(key, value, false);
    }

    public static void putLong(String key, long value, boolean sync) {
        if (sync) {
            getEditor().putLong(key, value).commit();
        } else {
            getEditor().putLong(key, value).apply();
        }
    }

    public static void putString(String key, String value) {
        putString(key, value, false);
    }

    public static void putString(String key, String value, boolean sync) {
        if (sync) {
            getEditor().putString(key, value).commit();
        } else {
            getEditor().putString(key, value).apply();
        }
    }

    /**
     * Removal always goes through apply(), so it is asynchronous and has no sync variant.
     */
    public static void remove(String key) {
        getEditor().remove(key).apply();
    }
}
