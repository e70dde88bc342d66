/*
 * Identifies the device's vendor ROM once from system properties and caches the label, so each
 * isXxx query afterwards is a plain string comparison.
 */
package com.weldalor.push.utils;

import android.os.Build;
import android.text.TextUtils;

import com.weldalor.push.RomUtil;

public class ThirdPushRomChecker {
    private static String romName;

    private static boolean isRom(String rom) {
        // The label is set once and then reused by every later call.
        if (romName != null) {
            return romName.equals(rom);
        }
        // Properties are probed in this order and the first non-empty one wins, so a device
        // reporting both MIUI and EMUI properties counts as MIUI.
        if (!TextUtils.isEmpty(RomUtil.getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(RomUtil.getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(RomUtil.getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(RomUtil.getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(RomUtil.getSystemProperty("ro.build.version.magic"))) {
            romName = "HONOR";
        } else {
            // This is the fallback label: a manufacturer of "Google" becomes "GOOGLE", which
            // matches none of the five checks.
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(rom);
    }

    public static boolean isEmui() {
        return isRom("EMUI");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isVivo() {
        return isRom("VIVO");
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isHonor() {
        return isRom("HONOR");
    }
}
