/*
 * Reads an integer system property through a reflected SystemProperties.getInt(String, int) call
 * and reports a notch only when the value is exactly 1.
 */
package com.obvalia.talk.baseui.utils.notch;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

/***********************
 * 此工具类用于判断小米手机是否有刘海屏
 **********************/
public class XiaomiNotchUtils {

    /**
     *
     * 判断小米手机是否有刘海屏
     */
    public static boolean hasNotchInXiaomi(Context context) {
        int result = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            // The second argument is the default that getInt returns when the property is unset,
            // giving false.
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            // The array is spread as the two arguments; the static method ignores the class object
            // passed as receiver.
            result = (int) get.invoke(SystemProperties, valueArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after a failure, with result still 0. Any value other than 1, for example
            // 2, gives false.
            return result == 1;
        }
    }
}
