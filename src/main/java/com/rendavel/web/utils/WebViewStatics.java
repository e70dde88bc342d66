/*
 * Measures web view load times by storing start times in a HashMap kept as the view's tag, and
 * reports the elapsed time through TKLog.reportContainerResource. startTiming must run before the
 * matching log call. Taking a time removes its entry, so each start is reported at most once.
 */
package com.rendavel.web.utils;

import com.rendavel.web.RendavelWebView;
import com.obvalia.log.TKLog;

import java.util.HashMap;

public class WebViewStatics {

    /**
     * Returns the milliseconds since startTiming for key, or -1 if no Long is stored under it. For
     * example, a start at 1000 read at 1250 gives 250 and removes the key. Any non-null tag is
     * assumed to be this HashMap.
     */
    public static long takeElapsedMillis(RendavelWebView view, String key) {
        Object tagObject = view.getTag();
        long startTime = -1;
        if (tagObject != null) {
            HashMap<String, Object> tags = (HashMap<String, Object>) tagObject;
            tagObject = tags.get(key);
            if (tagObject != null && tagObject instanceof Long) {
                startTime = (long) tagObject;
                startTime = System.currentTimeMillis() - startTime;
                tags.remove(key);
            }
        }
        return startTime;
    }

    /**
     * Creates the map on first use; a repeated start for the same key overwrites the earlier time.
     */
    public static void startTiming(RendavelWebView view, String key) {
        Object tagObject = view.getTag();
        HashMap<String, Object> tags;
        if (tagObject == null) {
            tags = new HashMap<>();
            view.setTag(tags);
        } else {
            tags = (HashMap<String, Object>) tagObject;
        }
        tags.put(key, System.currentTimeMillis());
    }

    /**
     * Reports nothing for a null view or a key that was never timed. The description joins the
     * failing URL with the class name of the view's context.
     */
    public static void logTimingError(RendavelWebView view, String key, int errorCode, String failingUrl) {
        if (view == null) {
            return;
        }
        long time = takeElapsedMillis(view, key);
        if (time < 0) {
            return;
        }
        String desc = failingUrl + "  " + "This web comes from " + view.getContext().getClass().getName();
        TKLog.reportContainerResource(key,
                System.currentTimeMillis(),
                errorCode,
                desc,
                time);
    }

    /**
     * Reports the elapsed time with code 200 and the description "success".
     */
    public static void logTimingSuccess(RendavelWebView view, String key) {
        if (view == null) {
            return;
        }
        long time = takeElapsedMillis(view, key);
        if (time < 0) {
            return;
        }
        TKLog.reportContainerResource(key,
                System.currentTimeMillis(),
                200,
                "success",
                time);
    }

}
