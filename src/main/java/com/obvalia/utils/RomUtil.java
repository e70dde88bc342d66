/*
 * Reads device facts: the vendor system name, CPU count, primary ABI, total memory and single
 * system properties. Each property lookup runs the getprop command once, and the vendor name found
 * on the first isRom call is cached in a static field for every later call.
 */
package com.obvalia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class RomUtil {
    private static String romName;

    private static boolean isRom(String brand) {
        // Detection runs only once; later calls compare against the cached name.
        if (RomUtil.romName != null) {
            return RomUtil.romName.equals(brand);
        }
        // Properties are tried in order and the first non-empty one wins; empty or null counts as
        // absent, since getprop prints an empty line for an unset property.
        String r = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(r)) {
            RomUtil.romName = "MIUI";
        } else {
            r = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(r)) {
                RomUtil.romName = "EMUI";
            } else {
                r = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(r)) {
                    RomUtil.romName = "OPPO";
                } else {
                    r = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(r)) {
                        RomUtil.romName = "VIVO";
                    } else {
                        // With none of the vendor properties set, the uppercased manufacturer name
                        // is used, so callers must compare with uppercase brand names.
                        RomUtil.romName = Build.MANUFACTURER.toUpperCase();
                    }
                }
            }
        }

        return RomUtil.romName.equals(brand);
    }

    public static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id");
        // Matches "flyme" in any letter case; null means the property could not be read.
        return displayId != null && (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme"));
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }


    /**
     * Index 0 is the device's preferred ABI.
     */
    public static String getAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is read.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogEx.error("Unable to read sysprop " + propName);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogEx.error("Exception while closing InputStream");
                }
            }
            // The child process is destroyed whether or not reading succeeded.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 获取手机总内存(GB)，保留两位小数
     */
    public static float getTotalMemoryGb() {
        ActivityManager am = (ActivityManager) ContextUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Converts bytes to GiB: 8,000,000,000 bytes gives about 7.45058, which rounds half-up to
        // 7.45.
        float m = info.totalMem / 1024f / 1024f / 1024f;
        BigDecimal decimal = new BigDecimal(m);

        return decimal.setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static boolean isEmui() {
        return isRom("EMUI");
    }

}
