// Stand-in for Xiaomi MiPush's logger (com.xiaomi.channel.commonutils.logger, obfuscated; the SDK is served by no
// registry): only the members the project's com.xiaomi.mipush.sdk pieces call.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public class c_2 {
    /** An error line. */
    public static void G(String message) {
        Log.e("MiPush", message);
    }

    /** A line under a tag. */
    public static void q(String tag, String message) {
        Log.i("MiPush", tag + ": " + message);
    }
}
