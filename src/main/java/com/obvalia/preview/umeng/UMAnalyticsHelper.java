/*
 * Forwards an analytics event to com.obvalia.data.UMAnalyticsHelper and logs its value under the
 * UmengReport tag, skipping both for a null context.
 */
package com.obvalia.preview.umeng;

import android.content.Context;
import android.util.Log;

public class UMAnalyticsHelper {

    public static void reportEvent(Context context, String key, String what) {
        if (context == null) {
            return;
        }
        com.obvalia.data.UMAnalyticsHelper.onEvent(context, key, what);
        Log.d("UmengReport", what);
    }
}
