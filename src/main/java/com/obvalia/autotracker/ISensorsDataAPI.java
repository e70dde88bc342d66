/*
 * Declares the tracking API's operations on top of the fragment API. These cover enabling
 * tracking, distinct and login ids, flushing, super properties, channel, flush interval, server
 * URL, and checking whether an auto-track event type is ignored.
 */
package com.obvalia.autotracker;

import com.obvalia.autotracker.internal.api.IFragmentAPI;

import org.json.JSONObject;

public interface ISensorsDataAPI extends IFragmentAPI {
    public abstract void enableTracking(boolean enabled);

    public abstract String getDistinctId();

    public abstract void setDistinctId(String distinctId);

    public abstract void flush();

    public abstract JSONObject getSuperProperties();

    public abstract void setChannel(String channel);

    public abstract int getFlushInterval();

    public abstract void setServerUrl(String serverUrl);
    public abstract String getServerUrl();

    public abstract void setTrackEnabled(boolean trackEnabled);

    boolean isAutoTrackEventTypeIgnored(SensorsDataAPI.AutoTrackEventType eventType);

    public abstract String getChannel();

    public abstract String getLoginId();
}
