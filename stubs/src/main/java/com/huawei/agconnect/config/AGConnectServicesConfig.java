// Stand-in for the Huawei HMS push SDK (com.huawei.hms / agconnect), not served by any registry: only the members this app calls.
package com.huawei.agconnect.config;

import android.content.Context;

/** The app's agconnect-services.json is not on this machine: every key reads as absent. */
public class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
