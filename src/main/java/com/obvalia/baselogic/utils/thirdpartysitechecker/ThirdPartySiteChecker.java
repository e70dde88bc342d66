/*
 * Probes two public websites to help trace network problems, and logs each outcome as a named
 * event. checkSites fires both asynchronous GET requests, and each callback writes the site name
 * and elapsed milliseconds into the shared Param before logResult chooses the success or failure
 * event. reportDelayed schedules such a check on the main thread after a fixed delay.
 */
package com.obvalia.baselogic.utils.thirdpartysitechecker;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;

/**
 * 第三方网络检查，用于排查网络问题
 */

public class ThirdPartySiteChecker {
    private static ThirdPartySiteChecker instance = new ThirdPartySiteChecker();
    /**
     * Bound to the main looper, so the Runnable posted by reportDelayed runs on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private ThirdPartySiteChecker(){};

    private void requestSite(String website, CheckWebSiteAvailability availability) {
        // Only the success flag of the result reaches the callback; no status or body is passed
        // on.
        HttpEngine.getInstanceOrThrow().getAsync(website,
                null, result -> availability.onResult(result.success));
    }

    public static ThirdPartySiteChecker getInstance() {
        return instance;
    }

    private void logBaiduResult(Param na, String siteTag, String elipsedTag, long start, boolean success) {
        na.put(siteTag, "baidu");
        na.put(elipsedTag, System.currentTimeMillis() - start);
        logResult(na, success);
    }

    private void logGoogleResult(Param na, String siteTag, String elipsedTag, long start, boolean success) {
        na.put(siteTag, "google");
        na.put(elipsedTag, System.currentTimeMillis() - start);
        logResult(na, success);
    }

    private void logResult(Param na, boolean success) {
        if (success) {
            TKLog.logNamedParam("third_party_site_check_suc", na);
        } else {
            // The failure event carries an extra hint key that the success event lacks.
            na.put("dns-tip", "可能跟DNS有关");
            TKLog.logNamedParam("third_party_site_check_fail", na);
        }
    }

    public static void reportDelayed(String reason) {
        // The delay is 10 * 1000 ms, that is ten seconds, and each call builds a fresh Param
        // holding only the reason.
        handler.postDelayed(() -> {
            Param na = new Param();
            na.put("reason", reason);
            instance.checkSites(na);
        }, 10 * 1000);
    }

    public void checkSites(Param na) {
        long start = System.currentTimeMillis();
        requestSite("https://www.baidu.com", success -> logBaiduResult(na, "site", "elipsed", start, success));
        // Each site takes its own start time just before its request, so its elapsed value counts
        // from its own dispatch.
        long googleStart = System.currentTimeMillis();
        requestSite("https://www.google.com", success -> logGoogleResult(na, "site", "elipsed", googleStart, success));
    }

    public interface CheckWebSiteAvailability {
        void onResult(boolean success);
    }
}
