/*
 * Sends an event to the shared analytics helper and writes its content to the debug log, doing
 * nothing when context is null.
 */
package cn.obvalia.talk.utils.umeng;

import android.content.Context;
import android.util.Log;

/**
 * 数据统计
 * 这里做了对context的null检查
 */

public class UMAnalyticsHelper {
    public static void reportEvent(Context context, String eventName, String content) {
        if (context == null) {
            return;
        }
        com.obvalia.data.UMAnalyticsHelper.onEvent(context, eventName, content);
        Log.d("UmengReport", content);
    }
}
