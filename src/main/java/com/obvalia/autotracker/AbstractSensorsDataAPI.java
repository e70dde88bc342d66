package com.obvalia.autotracker;

/**
 * State shared by the tracking API: when the app started, for launch cost.
 */
public abstract class AbstractSensorsDataAPI {
    /**
     * SystemClock.elapsedRealtime() of the first AutoTrackerEngine.init; 0 before it.
     */
    public static long appStartTime = 0L;
}
