/*
 * Measures how long web view stages take. markStart stores the current time under a tag, in a
 * HashMap kept as the web view's tag object. logSuccess and logWithCode take that timestamp back
 * out, removing it, and log the elapsed time through TKLog. A tag never marked, or already taken,
 * yields -1, so each mark is logged at most once.
 */
package cn.cydevex.web;

import com.tencent.smtt.sdk.WebView;
import com.obvalia.log.TKLog;

import java.util.HashMap;

public class WebViewStatics {
    /**
     * Marked at 1000 ms and taken at 1450 ms, this returns 450. Any tag object already set on the
     * view is treated as this HashMap.
     */
    public static long takeElapsedTime(WebView webView, String tag) {
        Object object = webView.getTag();

        long msStart = -1;
        if (object != null) {
           HashMap map = (HashMap) object;
           Object tag2 = map.get(tag);
           if (tag2 != null && tag2 instanceof Long) {
               long now = System.currentTimeMillis();
               msStart = now - (long) tag2;
               map.remove(tag);
           }
        }

        return msStart;
    }

    /**
     * Marking the same tag again overwrites the earlier start time.
     */
    public static void markStart(WebView webView, String tag) {
        Object object = webView.getTag();
        HashMap map;
        if (object == null) {
            map = new HashMap();
            webView.setTag(map);
        } else {
            map = (HashMap) object;
        }
        long now = System.currentTimeMillis();
        map.put(tag, now);
    }

    public static void logWithCode(WebView webView, String from, int code, String msg) {
        if (webView == null) {
            return;
        }
        long elapsed = takeElapsedTime(webView, from);
        if (elapsed < 0) {
            return;
        }
        long msNow = System.currentTimeMillis();
        // Adds the class name of the context hosting the view.
        String message = msg + "  This web comes from " + webView.getContext().getClass().getName();
        TKLog.logWebTiming(from, msNow, code, message, elapsed);
    }

    public static void logSuccess(WebView webView, String from) {
        if (webView == null) {
            return;
        }
        long elapsed = takeElapsedTime(webView, from);
        if (elapsed < 0) {
            return;
        }
        long msNow = System.currentTimeMillis();
        // Success is always logged with code 200 and message "success".
        TKLog.logWebTiming(from, msNow, 200, "success", elapsed);
    }
}
