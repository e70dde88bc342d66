/*
 * Forwards index parameters and messages to Bugly's CrashReport as caught RuntimeExceptions whose
 * message carries the text, but only while the static enabled flag is set. Null parameters and
 * empty messages are dropped. Any exception from the reporting call is swallowed, so reporting
 * never passes it on to the caller.
 */
package com.obvalia.log;

import android.text.TextUtils;

import com.obvalia.log.model.IndexParam;

import com.tencent.bugly.crashreport.CrashReport;

public class ThirdPlatformReport {

    static boolean enabled = true;

    public static void reportLog(String logContent) {
    }

    public static void reportEvent(String eventName, String key, String value) {
    }

    public static void reportParam(IndexParam param) {
        if (!enabled) return;
        if (param == null) return;

        try {
            CrashReport.postCatchedException(new RuntimeException(param.getIndexString()));
        } catch (Exception e) {

        }
    }

    public static void reportMessage(String message) {
        if (!enabled) return;
        if (TextUtils.isEmpty(message)) return;

        try {
            CrashReport.postCatchedException(new RuntimeException(message));
        } catch (Exception e) {

        }
    }
}
