/*
 * Collects device and app facts for log records and caches most of them in static fields after the
 * first successful lookup. Getters that take no Context get the application context from
 * getApplicationContext, which reflects on the platform's ActivityThread and keeps the result in
 * appContext for later calls. Cached values use sentinels, -1 for numbers and null or empty for
 * strings, and a lookup that yields nothing leaves the sentinel in place so the next call tries
 * again. Network classification reads state held by LogNetworkMonitor, and fixed fallback strings
 * are returned when nothing can be found.
 */
package com.obvalia.log.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.obvalia.log.TKLog;
import com.obvalia.log.net.LogNetworkMonitor;
import com.obvalia.log.net.NetWorkTypeEnum;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 说明：日志工具类
 */

public class LogUtil {

    /**
     * -1 means not yet read; a failed lookup keeps it at -1 so getVersionCode retries on the next
     * call.
     */
    private static int versionCode = -1;
    private static String versionName ;
    // 设备运营商名字缓存
    private static String carrierName;
    /**
     * Shared by every no-argument getter; filled lazily by getApplicationContext and reassigned
     * from it on each cache miss.
     */
    private static Context appContext;
    private static String packageName;
    /**
     * -1 until a context is available, then the screen density in dpi.
     */
    private static int densityDpi = -1;
    /**
     * -1 means unchecked, 1 means an su file was found, 0 means none was; once 0 or 1 it is never
     * recomputed.
     */
    private static int rootState = -1;

    /**
     * 作用：将字符串数组拼接成字符串
     *
     * @return String
     */
    public static synchronized String join(String[] strings) {
        // Null or empty input gives the placeholder "unKnown" rather than an empty string.
        if (strings == null || strings.length == 0) {
            return "unKnown";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            // Every element is followed by a space, so {"a","b"} yields "a b " with a trailing
            // space; a null element is appended as "null".
            sb.append(str).append(" ");
        }
        return sb.toString();
    }

    private static boolean hasPermission(Context context, String permission) {
        // Apps targeting M or later use the runtime permission check; older targets go through
        // PermissionChecker and compare against its own PERMISSION_GRANTED constant.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkCallingOrSelfPermission(context, permission)== PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersionCode(Context context) {
        if (versionCode != -1) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns -1 without caching, so a later call repeats the package lookup.
            return -1;
        }
        return versionCode;
    }

    /**
     * 获取应用的版本名字
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionName)){
            return versionName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Only a non-empty name is cached; an empty name or any exception falls through to
            // "unknown", and the next call retries.
            if (!TextUtils.isEmpty(pi.versionName)){
                versionName = pi.versionName;
                return versionName;
            }
        } catch (Exception e) {
        }
        return "unknown";
    }

    /**
     * 获取运营商名字
     *
     * @return String
     */
    public static String getCarrierName() {
        if (!TextUtils.isEmpty(carrierName)) {
            return carrierName;
        }
        appContext = getApplicationContext();
        if (appContext != null) {
            // With READ_PHONE_STATE the name comes from the SIM operator code, otherwise TKLog's
            // network type string is used instead; either result is cached when non-empty,
            // including the "UNKNOWN" that getSimOperatorName can return.
            if(hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                carrierName = getSimOperatorName(appContext);
            }else{
                carrierName = TKLog.getNetType();
            }
            if (!TextUtils.isEmpty(carrierName)) {
                return carrierName;
            }
        }
        // Reached when no context exists or the source gave an empty string; carrierName then
        // stays empty, so the next call retries.
        return "unKnown";
    }


    /**
     * Double-checked lazy lookup under the TKLog class lock that invokes
     * ActivityThread.currentActivityThread().getApplication() reflectively. A null result, a
     * non-Context result or any reflective exception leaves appContext null and returns null, so
     * every caller must handle null.
     */
    protected static Context getApplicationContext() {
        if (appContext == null) {
            synchronized (TKLog.class) {
                if (appContext == null) {
                    try {
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");

                        Method currentActivityThread = activityThread.getMethod("currentActivityThread");
                        Object currentActivity = currentActivityThread.invoke(null);

                        Method getApplication = activityThread.getMethod("getApplication");
                        Object app = getApplication.invoke(currentActivity);

                        if (app == null) {
                            return null;
                        } else {
                            if (!(app instanceof Context)) {
                                return null;
                            } else {
                                appContext = (Context)app;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appContext;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType() {
        // Tests run in order: no connection, then Wi-Fi, then the mobile subtype, so a Wi-Fi link
        // never reaches the subtype checks.
        if (!LogNetworkMonitor.isNetworkAvailable()){
            return NetWorkTypeEnum.NETWORK_NOT_CONNECTED.getCode();
        } else if (ConnectivityManager.TYPE_WIFI
                == LogNetworkMonitor.getNetworkType()){
            return NetWorkTypeEnum.NETWORK_WIFI.getCode();
        }
        int subtype = LogNetworkMonitor.getNetworkSubtype();
        if (TelephonyManager.NETWORK_TYPE_GPRS
                == subtype || TelephonyManager.NETWORK_TYPE_EDGE
                == subtype) {
            return NetWorkTypeEnum.NETWORK_2G.getCode();
        } else if (TelephonyManager.NETWORK_TYPE_UMTS == subtype
                || TelephonyManager.NETWORK_TYPE_HSDPA == subtype
                || TelephonyManager.NETWORK_TYPE_EVDO_0
                == subtype
                || TelephonyManager.NETWORK_TYPE_EVDO_A == subtype
                || TelephonyManager.NETWORK_TYPE_1xRTT == subtype
                || TelephonyManager.NETWORK_TYPE_HSUPA == subtype
                || TelephonyManager.NETWORK_TYPE_HSPA == subtype
                || TelephonyManager.NETWORK_TYPE_EVDO_B == subtype
                || TelephonyManager.NETWORK_TYPE_HSPAP == subtype) {
            return NetWorkTypeEnum.NETWORK_3G.getCode();
        } else if ((TelephonyManager.NETWORK_TYPE_LTE
                == subtype)) {
            return NetWorkTypeEnum.NETWORK_4G.getCode();
        } else if (subtype == 20) {
            return NetWorkTypeEnum.NETWORK_5G.getCode();
        } else {
            // Subtypes not listed above fall back to the subtype name; only these three names map
            // to 3G, and any other or empty name ends as unknown.
            if (!TextUtils.isEmpty(LogNetworkMonitor.getNetworkSubtypeName())) {
                String networkTypeName = LogNetworkMonitor.getNetworkSubtypeName();
                if (networkTypeName.equalsIgnoreCase("TD-SCDMA")
                        || networkTypeName.equalsIgnoreCase("WCDMA")
                        || networkTypeName.equalsIgnoreCase("CDMA2000")) {
                    return NetWorkTypeEnum.NETWORK_3G.getCode();
                }
            }
        }
        return NetWorkTypeEnum.NETWORK_UNKNOWN.getCode();
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        return display.densityDpi;
    }

    public static int getDensity(){
        // A cached density is returned as is; with no application context -1 comes back and the
        // next call tries again.
        if (densityDpi != -1){
            return densityDpi;
        }
        appContext = getApplicationContext();
        if (appContext != null) {
            densityDpi = getDensityDpi(appContext);
            return densityDpi;
        }
        return densityDpi;
    }

    public static String getPackageName(){
        // Only a non-empty package name is cached; otherwise "unKnown" is returned and the lookup
        // is retried later.
        if (!TextUtils.isEmpty(packageName)){
            return packageName;
        }
        appContext = getApplicationContext();
        if (appContext != null) {
            packageName = appContext.getPackageName();
            if (!TextUtils.isEmpty(packageName)){
                return packageName;
            }
        }
        return "unKnown";
    }

    /**
     * Maps the SIM operator code to one of three fixed display names by exact string match; a null
     * code or any code not listed gives "UNKNOWN".
     */
    public static String getSimOperatorName(Context context){
        String ProvidersName;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSimOperator();

        if (IMSI == null) {
            return "UNKNOWN";
        }
        if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46004") || IMSI.equals("46007")) {
            ProvidersName = "中国移动";
        } else if (IMSI.equals("46001") || IMSI.equals("46006") || IMSI.equals("46009")) {
            ProvidersName = "中国联通";
        } else if (IMSI.equals("46003") || IMSI.equals("46011") || IMSI.equals("46005")) {
            ProvidersName = "中国电信";
        } else {
            ProvidersName = "UNKNOWN";
        }
        return ProvidersName;
    }

    public static int isRooted() {

        // A cached result is returned without checking the file system again.
        if (rootState == 1) {
            return 1;
        }

        if (rootState == 0) {
            return 0;
        }

        // Checks for a file named su in each directory and stops at the first match; an exception
        // ends the search and counts as not found, so 0 is cached.
        String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    rootState = 1;
                    return 1;
                }
            }
        } catch (Exception e) {
        }

        rootState = 0;

        return 0;
    }

}
