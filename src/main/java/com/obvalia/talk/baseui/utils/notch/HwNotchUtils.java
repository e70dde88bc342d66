/*
 * Asks a vendor-specific framework class, loaded by name through the context's class loader,
 * whether the screen has a notch; any failure yields false.
 */
package com.obvalia.talk.baseui.utils.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/********************
 * 此工具类用于判断是否是华为手机是否有刘海屏
 *******************/
public class HwNotchUtils {

    /**
     * 判断华为手机是否有刘海屏
     */
  public static boolean hasNotchInHuawei(Context context) {
       try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored; the cast
            // unboxes the returned Boolean.
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
           Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
           Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
           Log.e("test", "hasNotchInScreen Exception");
       } catch (Throwable e) {
       }
       // Reached only after a caught failure, such as the class or method being absent on other
       // devices.
       return false;
    }
}
