// Stand-in for the vivo push SDK (com.vivo.push), not served by any registry: only the members this app calls.
package com.vivo.push;

import android.content.Context;

/** No vivo push service runs on this machine: it is not supported and gives no reg id. */
public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
    }

    public void turnOffPush(IPushActionListener listener) {
    }
}
