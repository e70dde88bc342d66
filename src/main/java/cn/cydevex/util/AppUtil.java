/*
 * Static shortcuts: one returns the application context, the other reports device info through
 * ReportDevice with saving on.
 */
package cn.cydevex.util;

import android.content.Context;

import com.obvalia.utils.ContextUtil;

import org.json.JSONObject;

public class AppUtil {
    public static Context getContext() { return ContextUtil.getAppContext(); }

    public static void reportDeviceInfo(JSONObject deviceInfo) {
        ReportDevice.getInstance().reportDeviceInfo(deviceInfo, true);
    }
}
