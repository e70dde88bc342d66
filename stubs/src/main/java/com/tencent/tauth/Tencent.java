// Stand-in for the QQ Open SDK (com.tencent.tauth), not served by Maven Central: only the members this app calls. QQ is never installed here, so nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Records that the user allowed the SDK to collect device data. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** No QQ request is ever pending, so no result is handed on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Without QQ the share cannot start: the listener hears an error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed", appId));
        }
    }

    /** Without QQ the sign-in cannot start: the listener hears an error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        shareToQQ(activity, null, listener);
        return -1;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }
}
