/*
 * Static helpers that wrap ThirdPushRomChecker so callers can ask which vendor ROM is running and
 * which server-side token key name matches it. getServerBinderKey tests the checks in the order
 * EMUI, MIUI, vivo, OPPO, Honor and takes the first match.
 */
package com.weldalor.push;

import android.util.Log;

import com.weldalor.push.utils.ThirdPushRomChecker;

public class PushConfig {

    /**
     * 存储token
     */
    public static String getTokenKey() {
        return "push_token_key";
    }

    public static boolean isHuawei() {
        return ThirdPushRomChecker.isEmui();
    }

    public static boolean isXiaomi() {
        return ThirdPushRomChecker.isMiui();
    }

    public static boolean isOppo() {
        return ThirdPushRomChecker.isOppo();
    }

    public static boolean isVivo() {
        return ThirdPushRomChecker.isVivo();
    }

    public static boolean isHonor() {
        return ThirdPushRomChecker.isHonor();
    }

    public static boolean isThirdPushRom() {
        // True when any of the five vendor checks matches, so this agrees with whether
        // getServerBinderKey finds a non-empty key.
        return ThirdPushRomChecker.isEmui() || ThirdPushRomChecker.isMiui() || ThirdPushRomChecker.isVivo() || ThirdPushRomChecker.isOppo()||ThirdPushRomChecker.isHonor();
    }

    public static String getServerBinderKey() {
        // Stays empty when no vendor check matches, and the empty value is what gets logged and
        // returned.
        String key = "";
        if (ThirdPushRomChecker.isEmui()) {
            key = "hmsPushtoken";
        } else if (ThirdPushRomChecker.isMiui()) {
            key = "miPushtoken";
        } else if (ThirdPushRomChecker.isVivo()) {
            key = "vivoPushtoken";
        } else if (ThirdPushRomChecker.isOppo()) {
            key = "oppoPushtoken";
        } else if (ThirdPushRomChecker.isHonor()) {
            key = "honorPushtoken";
        }
        Log.i("PUSH", "cccc:getServerBinderKey:" + key);
        return key;
    }
}
