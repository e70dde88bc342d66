/*
 * Sets up tracking at app start. It stores app id, version, channel and Application in
 * GlobalVariable, builds the SensorsDataAPI config, optionally disables auto-tracking, and records
 * the start time. It then initializes, starts and prepares the API and logs an init analytics
 * event.
 */
package com.obvalia.autotracker;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class AutoTrackerEngine {
    public static void init(Context context, long appId, int versionCode, String channel, boolean enableTrackBlock) {

        Log.d("AutoTrackerEngine","==================+++++++++++++++++++++++++++++++");
        GlobalVariable.appId = appId;
        GlobalVariable.versionCode = versionCode;
        GlobalVariable.channel = channel;
        GlobalVariable.application = (Application) context.getApplicationContext();


        SAConfigOptions saConfigOptions = new SAConfigOptions("");
        saConfigOptions.setAutoTrackEventType(15);
        if (!enableTrackBlock) { //关闭自动埋点采集
            saConfigOptions.disableAutoTrack();
            RendavelEventReport.reportAutoTrackState(false, "init");
        }

        SensorsDataAPI.sharedInstance();
        // Only the first init stamps appStartTime, so a repeated call keeps the original value
        // that PageStack subtracts from a page's enter time for cold-start cost.
        if (AbstractSensorsDataAPI.appStartTime == 0L) {
            SensorsDataAPI.sharedInstance();
            AbstractSensorsDataAPI.appStartTime = SystemClock.elapsedRealtime();
        }

        SensorsDataAPI.initialize(context, saConfigOptions, SensorsDataAPI.DebugMode.DEBUG_OFF);
        SensorsDataAPI.getInstance(context).start();

        SensorsDataAPI.sharedInstance().prepare();
        RendavelEventReport.initAnalytics();
    }

}
