package com.obvalia.autotracker;

import android.content.Context;

/**
 * The tracking API: holds the options it was initialized with and tells the reporters whether
 * and what to report.
 */
public class SensorsDataAPI extends AbstractSensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_START(1),
        APP_END(2),
        APP_CLICK(4),
        APP_VIEW_SCREEN(8);

        private final int eventValue;

        AutoTrackEventType(int eventValue) {
            this.eventValue = eventValue;
        }

        public int getEventValue() {
            return eventValue;
        }
    }

    private static SensorsDataAPI instance;

    private SAConfigOptions options = new SAConfigOptions("").disableAutoTrack();
    private DebugMode debugMode = DebugMode.DEBUG_OFF;
    private boolean started;

    /**
     * Element show events (ViewNodeList) are reported only while this is set.
     */
    public boolean trackElementShow;

    /**
     * Scroll events (ScrollTool, ViewNodeList) are reported only while this is set.
     */
    public boolean trackScroll;

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public static SensorsDataAPI getInstance(Context context) {
        return sharedInstance();
    }

    public static void initialize(Context context, SAConfigOptions options, DebugMode debugMode) {
        SensorsDataAPI api = sharedInstance();
        if (options != null) {
            api.options = options;
        }
        api.debugMode = debugMode;
    }

    /**
     * Reporting starts; before this every report method returns early.
     */
    public void start() {
        started = true;
    }

    /**
     * Turns element-show and scroll collection on with auto-track, off without it.
     */
    public void prepare() {
        trackElementShow = isAutoTrackEnabled();
        trackScroll = isAutoTrackEnabled();
    }

    /**
     * DEBUG_ONLY checks the events without sending them.
     */
    public boolean isReportEnabled() {
        return started && debugMode != DebugMode.DEBUG_ONLY;
    }

    public boolean isAutoTrackEnabled() {
        return options.enableAutoTrack;
    }

    public boolean isAutoTrackEventTypeIgnored(AutoTrackEventType eventType) {
        return (options.autoTrackEventType & eventType.getEventValue()) == 0;
    }
}
