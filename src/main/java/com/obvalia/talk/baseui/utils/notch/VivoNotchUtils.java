/*
 * Queries a vendor framework class, loaded by name, for a feature-support flag to tell whether the
 * screen has a notch. Any failure leaves the default false.
 */
package com.obvalia.talk.baseui.utils.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/*********************
 * 此工具类用于判断vivo手机是否有刘海屏
 ********************/
public class VivoNotchUtils {

    /**
     * 判断 vivo 手机是否有刘海屏
     */
    public static boolean hasNotchAtVivo(Context context) {
        // Stays false unless the reflective call returns normally.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // 32: notch feature flag
            ret = (boolean) get.invoke(FtFeature, 32);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            // Returning from finally makes ret the result on every path; any Throwable not caught
            // above is discarded rather than propagated.
            return ret;
        }
    }
}
