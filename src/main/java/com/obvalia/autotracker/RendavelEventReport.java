/*
 * Turns tracker callbacks into analytics events. Launch, leave, page-show, element-show and scroll
 * events are built, tagged with SPM data, and passed through trackEvent to UMAnalyticsHelper. Each
 * public report returns early when SensorsDataAPI reporting is disabled, and element-show and
 * scroll reports also need their own tracking flags. The static enabled flag is forwarded with
 * every logged event.
 */
package com.obvalia.autotracker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.buried.BaseEvent;
import com.obvalia.data.buried.BuriedAutoTrack;
import com.obvalia.data.buried.LaunchEvent;
import com.obvalia.data.buried.LeaveEvent;
import com.obvalia.data.buried.ScrollEvent;
import com.obvalia.data.buried.ShowEvent;
import com.obvalia.log.model.SpmInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class RendavelEventReport {
    /**
     * Action codes PageStack passes to reportPageShow.
     */
    public static final int PAGE_SHOW_ENTER = 1;

    public static final int PAGE_SHOW_RESUME = 2;

    public static final int PAGE_SHOW_LEAVE = 3;

    public static boolean enabled = true;


    /**
     * Classifies where a launch came from; without an intent data URI it is SOURCE_APP. With a
     * URI, a callback extra containing "/mi/" gives LAUNCH_PUSH. Otherwise a non-empty route or
     * out_uri extra, or a callBackParameter from the extras or the URI query, gives LAUNCH_PUSH,
     * and anything else gives SOURCE_URL.
     */
    private static String parseLaunchType(Intent intent) {
        String launchSource = LaunchEvent.SOURCE_APP;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String callbackParam = intent.getStringExtra("callBackParameter");
            if (TextUtils.isEmpty(callbackParam)) {
                callbackParam = uri.getQueryParameter("callBackParameter");
            }

            String callback = intent.getStringExtra("callback");
            if (TextUtils.isEmpty(callback) || !callback.contains("/mi/")) {
                String  route = intent.getStringExtra("route");
                String  out_uri = intent.getStringExtra("out_uri");

                if (!TextUtils.isEmpty(route) || !TextUtils.isEmpty(out_uri)) {
                    launchSource = LaunchEvent.LAUNCH_PUSH;
                } else {
                    if (!TextUtils.isEmpty(callbackParam)) {
                        launchSource = LaunchEvent.LAUNCH_PUSH;
                    } else {
                        launchSource = LaunchEvent.SOURCE_URL;
                    }
                }

            } else {
                launchSource = LaunchEvent.LAUNCH_PUSH;
            }
        }

        return launchSource;
    }





    /**
     * Logs one AutoTrack "init" event and swallows any failure.
     */
    static void initAnalytics() {
        try{
            Map<String, String> analyticsMap = new HashMap();
            UMAnalyticsHelper.onEvent(GlobalVariable.application, "AutoTrack", "init");
        } catch (Exception e) {

        }

    }

    /**
     * Records whether auto-tracking is on; type goes in as the "channel" parameter, for example
     * "init" from AutoTrackerEngine.
     */
    static void reportAutoTrackState(boolean enable, String type) {
        try {
            Map<String, String> analyticsMap = new HashMap();
            analyticsMap.put("channel", type);
            UMAnalyticsHelper.onEventWithParams(GlobalVariable.application, "AutoTrack", enable ? "enable" : "disable", analyticsMap);
        } catch (Exception e) {

        }
    }



    /**
     * An empty or null from selects the no-source logger; otherwise from is sent as the source
     * along with the SPM list.
     */
    static void trackEvent(BaseEvent event, String from, SpmInfo[] spmInfos) {
        if (TextUtils.isEmpty(from)) {
            UMAnalyticsHelper.logEventNoSource(enabled, event, BuriedAutoTrack.AUTOPOINT.getValue(), spmInfos);
        } else {
            UMAnalyticsHelper.logEventWithSpm(enabled, event, BuriedAutoTrack.AUTOPOINT.getValue(), from, spmInfos);
        }

    }

    /**
     * Called from PageStack for cold starts and for deferred warm starts. The source is set only
     * when an intent is given, and the page name is used as target URL and as SPM B.
     */
    public static void reportLaunch(Intent intent, long costTime, boolean isFirstStart, String from) {
        if (!SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }
        Log.d("RendaVelLog","reportLauncher name " + from + " costtime " + costTime + " isFirstStart " +isFirstStart);
        LaunchEvent event = new LaunchEvent();
        if (intent != null) {
            String launchType = parseLaunchType(intent);
            event.setSource(launchType);
        }

        event.setTargetUrl(from);
        event.setTimeCost(costTime);

        SpmInfo[] spms = {new SpmInfo()};
        spms[0].setA(String.valueOf(AppProduct.getProductId()));
        spms[0].setB(String.valueOf(from));
        spms[0].setC("");
        spms[0].setD("");

        if (isFirstStart) {
            event.setMode(LaunchEvent.LAUNCH_COLD_START);
        } else {
            event.setMode(LaunchEvent.LAUNCH_WARM_START);
        }

        trackEvent(event, null, spms);
    }

    /**
     * Duration is leaveTs minus enterTs, e.g. 5000 - 2000 = 3000.
     */
    public static void reportLeave(long enterTs, long leaveTs, String from) {
        if (!SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }
        LeaveEvent event = new LeaveEvent();
        event.setPageType("NATIVE");
        event.setStartTs(enterTs);
        event.setEndTs(leaveTs);
        event.setDuration(leaveTs - enterTs);

        SpmInfo[] spms = {new SpmInfo()};
        spms[0].setA(String.valueOf(AppProduct.getProductId()));
        spms[0].setB(String.valueOf(from));
        spms[0].setC("");
        spms[0].setD("");

        trackEvent(event, null, spms);

    }

    /**
     * Here costTime goes into the page source id and action is passed to trackEvent as the source;
     * the event action is always "UNKOWN".
     */
    public static void reportShowEvent(String from, long costTime, String action, SpmInfo[] spmInfos) {
        if (!SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }

        if (!SensorsDataAPI.sharedInstance().trackElementShow) {
            return;
        }

        ShowEvent event = new ShowEvent();
        event.setPageSourceId(costTime);
        event.setPageSource(from);
        event.setPageType("NATIVE");
        event.setAction("UNKOWN");
        event.setShowType("ELEMENT");

        trackEvent(event, action, spmInfos);

    }

    public static void reportScroll(String from, double offset) {
        if (!SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }

        if (!SensorsDataAPI.sharedInstance().trackScroll) {
            return;
        }

        SpmInfo[] spms = {new SpmInfo()};
        spms[0].setA(String.valueOf(AppProduct.getProductId()));
        spms[0].setB(String.valueOf(from));
        spms[0].setC("");
        spms[0].setD("");

        ScrollEvent event = new ScrollEvent();
        // The offset is divided by 750 and rounded half up to three places: 1125 gives 1.5, 100
        // gives 0.133.
        event.setOffset(new BigDecimal(offset / 750).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
        trackEvent(event, null, spms);
    }




    /**
     * PageStack passes the page's enter time as allCostTime, stored as the page source id. ENTER
     * ignores costTime, LEAVE stores it as stay length and RESUME as time cost; unknown codes give
     * "UNKOWN".
     */
    public static void reportPageShow(int action, String activityName, long allCostTime, long costTime, SpmInfo[] spms) {
        if (!SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }
        ShowEvent event = new ShowEvent();
        event.setShowType("PAGE");
        event.setPageType("NATIVE");
        event.setPageSource(activityName);
        event.setPageSourceId(allCostTime);
        switch (action){
            case PAGE_SHOW_ENTER:
                event.setAction("ENTER");
                break;
            case PAGE_SHOW_LEAVE:
                event.setAction("LEAVE");
                event.setStayLength(costTime);
                break;
            case PAGE_SHOW_RESUME:
                event.setAction("RESUME");
                event.setTimeCost(costTime);
                break;
            default:
                event.setAction("UNKOWN");
        }

        trackEvent(event, null, spms);

    }




}
