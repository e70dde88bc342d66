// Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served by any registry: only the members this app calls.
package com.hihonor.push.sdk;

import android.content.Context;

/** No Honor push service runs on this machine: push is not supported here. */
public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(-1, "honor push not supported");
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        callback.onFailure(-1, "honor push not supported");
    }
}
