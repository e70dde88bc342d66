/*
 * Probes two public websites with HTTP GET requests and logs one analytics event per probe, either
 * success or failure, with a site label and the elapsed milliseconds. reportDelayed posts to the
 * main looper. Ten seconds later, reportFailure builds a Param holding the reason and runs
 * checkSites on the singleton. Both probe callbacks write the same "site" and "elipsed" keys into
 * that one shared Param before logging.
 */
package com.belrano.baselogic.utils.thirdpartysitechecker;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;

public class ThirdPartySiteChecker {
    private static ThirdPartySiteChecker instance = new ThirdPartySiteChecker();
    /**
     * Bound to the main looper, so the delayed report runs on the UI thread whatever thread calls
     * reportDelayed.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThirdPartySiteChecker() {
    }

    public static ThirdPartySiteChecker getInstance() {
        return instance;
    }

    private static void notifyResult(CheckWebSiteAvailability checker, HttpEngine.Result res) {
        checker.onResult(res.isSuccess());
    }

    private void checkSite(@NonNull String site, @NonNull CheckWebSiteAvailability checker) {
        HttpEngine.instance().get(site, null, result -> {
            notifyResult(checker, result);
        });
    }

    private static void reportFailure(String reason) {
        Param param = new Param();
        param.put("reason", reason);
        instance.checkSites(param);
    }

    private void logResult(Param param, boolean flag) {
        if (flag) {
            TKLog.logEvent("third_party_site_check_suc", param);
        } else {
            TKLog.logEvent("third_party_site_check_fail", param);
        }
    }

    private void reportBaiduResult(Param param, String siteKey, String elipsedKey, long startTime, boolean flag) {
        param.put(siteKey, "baidu");
        // Elapsed time runs from issuing the request to its callback; a start at 1000 ms and a
        // result at 1350 ms logs 350.
        param.put(elipsedKey, System.currentTimeMillis() - startTime);
        logResult(param, flag);
    }

    private void reportGoogleResult(Param param, String siteKey, String elipsedKey, long startTime, boolean flag) {
        param.put(siteKey, "google");
        param.put(elipsedKey, System.currentTimeMillis() - startTime);
        logResult(param, flag);
    }

    public static void reportDelayed(String reason) {
        mainHandler.postDelayed(() -> ThirdPartySiteChecker.reportFailure(reason), 10000L);
    }

    /**
     * Starts both requests without waiting for either, so one call yields two events, logged in
     * whichever order the responses arrive.
     */
    public void checkSites(@NonNull Param param) {
        // baidu site check
        long time = System.currentTimeMillis();
        checkSite("https://www.baidu.com", (flag) -> {
            reportBaiduResult(param, "site", "elipsed", time, flag);
        });

        // google site check
        long time1 = System.currentTimeMillis();
        checkSite("https://www.google.com", (flag) -> {
            reportGoogleResult(param, "site", "elipsed", time1, flag);
        });
    }

    public interface CheckWebSiteAvailability {
        void onResult(boolean availability);
    }
}
