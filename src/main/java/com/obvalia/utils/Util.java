/*
 * Android helpers: a version code and name read from the package manager, held in static caches
 * shared by every caller; a key/value argument list turned into a JSON string; walks to the
 * topmost parent activity and the top-level container; and a ringer-mode check. The caches fill
 * only on a successful lookup, so failures are retried on later calls.
 */
package com.obvalia.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendavel.baselib.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

    private static String cachedVersionName = null;

    /**
     * -1 means not yet loaded. It is also the failure result, so a failed lookup is never cached.
     */
    private static int cachedVersionCode = -1;

    /**
     * 获得程序的版本号
     *
     * @param context Android系统上下文
     * @return 程序的版本号
     */
    public static int getVersionCode(Context context) {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = packInfo.versionCode;
            return cachedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.error(e.toString());
        }

        return -1;
    }

    /**
     * 获取程序的版本名（主要用于显示对用户）
     *
     * @param context Android系统上下文
     * @return 应用的版本名
     */
    public static String getVersionName(Context context) {
        // An empty or null cache means not loaded. The "unknown" fallback is never stored, so the
        // lookup repeats next time.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(packInfo.versionName)) {
                cachedVersionName = packInfo.versionName;
                return packInfo.versionName;
            }
        } catch (Exception e) {
            LogEx.error(e.toString());
        }
        return "unknown";
    }

    public static String toJsonString(Object... args) {
        JSONObject jsonObject = new JSONObject();
        // Arguments alternate key, value. An odd count returns an empty string, and no arguments
        // give {}.
        if (args.length % 2 == 1) {
            return "";
        }
        try {
            // Keys must be Strings: any other key makes the cast throw, and the catch turns that
            // into an empty string. Integer, Boolean and Long values use primitive put overloads,
            // and the rest use put(String, Object). For example, ("a", 1, "b", true) gives
            // {"a":1,"b":true}.
            for (int i = 0; i < (args.length - 1); i += 2) {
                if (args[i + 1] instanceof Integer) {
                    jsonObject.put((String) args[i], (int) args[i + 1]);
                } else if (args[i + 1] instanceof String) {
                    jsonObject.put((String) args[i], args[i + 1]);
                } else if (args[i + 1] instanceof Boolean) {
                    jsonObject.put((String) args[i], (boolean) args[i + 1]);
                } else if (args[i + 1] instanceof Long) {
                    jsonObject.put((String) args[i], (long) args[i + 1]);
                } else if (args[i + 1] instanceof Float) {
                    jsonObject.put((String) args[i], args[i + 1]);
                } else if (args[i + 1] instanceof JSONArray) {
                    jsonObject.put((String) args[i], args[i + 1]);
                } else {
                    jsonObject.put((String) args[i], args[i + 1]);
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Activity getRootActivity(Activity activity) {
        // Recurses up the getParent chain until it reaches an activity with no parent.
        if (activity.getParent() != null) {
            return getRootActivity(activity.getParent());
        } else {
            return activity;
        }
    }

    /**
     * 获取最上层的容器
     */
    public static ViewGroup getRootView(Activity activity) {
        View rootView = activity.findViewById(R.id.i);
        // A missing view, or one that isn't a ViewGroup, falls back to the window's decor view.
        // Any throw there, such as a failed cast to FrameLayout, yields null.
        if (rootView instanceof ViewGroup){
            return (ViewGroup) rootView;
        }
        try {
            return (FrameLayout) activity.getWindow().getDecorView();
        }catch (Throwable e){
            return null;
        }
    }

    /**
     * Whether the phone's ringer is silent or on vibrate, so notifications should make no sound.
     */
    public static boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // True for any ringer mode other than normal, so silent and vibrate both count; false when
        // no AudioManager is returned.
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
