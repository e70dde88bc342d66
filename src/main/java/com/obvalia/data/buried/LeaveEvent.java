/*
 * Leave event serialized with a page type (NATIVE unless changed), start and end timestamps, and
 * duration.
 */
package com.obvalia.data.buried;

import org.json.JSONObject;

public class LeaveEvent implements BaseEvent {

    private String pageType;
    private long startTs;
    private long endTs;
    /**
     * Set on its own; toString does not derive it from startTs and endTs, so the three can
     * disagree if set apart.
     */
    private long duration;

    public LeaveEvent() {
        pageType = "NATIVE";
    }

    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.LEAVE;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("page_type", pageType);
            json.put("start_ts", startTs);
            json.put("end_ts", endTs);
            json.put("duration", duration);
            return json.toString();
        }catch (Exception e){
            // A JSON failure yields null instead of throwing.
            return null;
        }
    }
}
