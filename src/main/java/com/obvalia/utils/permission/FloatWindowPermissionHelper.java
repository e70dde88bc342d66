/*
 * Reports whether the app may draw overlay windows, using an app-ops check on Flyme ROMs and
 * Settings.canDrawOverlays elsewhere, both called by reflection.
 */
package com.obvalia.utils.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.provider.Settings;
import android.util.Log;

import com.obvalia.utils.RomUtil;

import java.lang.reflect.Method;

public class FloatWindowPermissionHelper {
    public static boolean canDrawOverlays(Context context) {
        if (RomUtil.isFlyme()) {
            return checkAppOps(context);
        }
        return canDrawOverlaysSettings(context);
    }

    private static boolean canDrawOverlaysSettings(Context context) {
        // Starts as true, so if the reflective lookup or call throws, the app is reported as
        // allowed.
        Boolean result = true;
        try {
            Class clazz = Settings.class;
            Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
            result = (Boolean) canDrawOverlays.invoke(null, context);
        } catch (Exception e) {
            Log.e("OpPermissionUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    private static boolean checkAppOps(final Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method dispatchMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            // Any mode other than 0, the allowed mode, counts as denied; a reflection failure
            // falls through and reports allowed.
            if (mode != 0) {
                return false;
            }
        } catch (Exception e) {
            Log.e("OpPermissionUtils", Log.getStackTraceString(e));
        }
        return true;
    }
}
