// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push), not served by any registry: only the members this app calls.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/** No Heytap push service runs on this machine: push is not supported here. */
public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }

    public static void unRegister() {
    }
}
