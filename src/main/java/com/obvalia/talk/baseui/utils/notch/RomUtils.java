package com.obvalia.talk.baseui.utils.notch;

import android.os.Build;

/***********************
 * 判断手机厂商, so that each maker's notch check is asked only on its own phones
 **********************/
public class RomUtils {

    public static boolean isHuawei() {
        return isManufacturer("huawei") || isManufacturer("honor");
    }

    public static boolean isXiaomi() {
        return isManufacturer("xiaomi");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    private static boolean isManufacturer(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(name);
    }
}
