// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), not served by any registry: only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** No MiPush service runs on this machine: registering asks nothing of anyone and no id comes back. */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
