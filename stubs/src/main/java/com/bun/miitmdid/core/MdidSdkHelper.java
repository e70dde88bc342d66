// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * The real SDK asks the phone maker's identifier service for the OAID. No such service exists
 * here, so every device reads as unsupported, with the SDK's own result code for that.
 */
public final class MdidSdkHelper {

    /** The SDK's result code for a device it does not support. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
