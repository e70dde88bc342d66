/*
 * Launch event serialized as JSON with source, time cost, mode, source and target URLs and push
 * id. Strings left null are dropped by JSONObject.put, and time_cost defaults to 0.
 */
package com.obvalia.data.buried;

import org.json.JSONObject;

public class LaunchEvent implements BaseEvent {

    private String mode;
    private String source;
    private String sourceUrl;
    private String targetUrl;
    private String pushId;
    /**
     * Sent as time_cost in whatever unit the caller passes to setTimeCost.
     */
    private long timeCost;

    public static String LAUNCH_WARM_START = "WARM_START";
    public static String LAUNCH_COLD_START = "COLD_START";

    public static String SOURCE_APP = "APP";
    public static String SOURCE_URL = "URL";
    public static String LAUNCH_PUSH = "PUSH";

    public LaunchEvent() {
    }

    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.LAUNCH;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("source", source);
            json.put("time_cost", timeCost);
            json.put("mode", mode);
            json.put("source_url", sourceUrl);
            json.put("target_url", targetUrl);
            json.put("push_id", pushId);
            return json.toString();
        }catch (Exception e){
            // Returns null rather than throwing if building the JSON fails.
            return null;
        }
    }
}
