package com.obvalia.autotracker;

/**
 * Options the tracking API is initialized with.
 */
public final class SAConfigOptions extends AbstractSAConfigOptions {
    /**
     * Bit mask of SensorsDataAPI.AutoTrackEventType values that are collected.
     */
    int autoTrackEventType;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        this.autoTrackEventType = eventType;
        this.enableAutoTrack = eventType != 0;
        return this;
    }

    public SAConfigOptions disableAutoTrack() {
        this.autoTrackEventType = 0;
        this.enableAutoTrack = false;
        return this;
    }
}
