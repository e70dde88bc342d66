/*
 * Show event whose toString gives reportSpm a seven-key JSON body: action, time cost, stay length,
 * show type, page type, page source and its id. The constructor's defaults stand until a setter
 * replaces them. toString fills the page source and id the same way ClickEvent does.
 */
package com.obvalia.data.buried;

import android.text.TextUtils;

import org.json.JSONObject;

public class ShowEvent implements BaseEvent {

    private String action;
    private long timeCost;
    private long stayLength;
    private String showType;
    private String pageType;
    private String pageSource;
    private long pageSourceId;

    public ShowEvent() {
        // These defaults are sent when no setter is called, and receivers see the action default
        // spelled as written.
        action = "UNKOWN";
        showType = "ELEMENT";
        pageType = "NATIVE";
    }

    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.SHOW;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPageSourceId(long pageSourceId) {
        this.pageSourceId = pageSourceId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStayLength(long stayLength) {
        this.stayLength = stayLength;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    @Override
    public String toString() {
        try {
            // Writes back into the fields: an empty source becomes "0" and a zero id the current
            // epoch second, so repeated calls agree.
            if (TextUtils.isEmpty(pageSource)){
                pageSource = "0";
            }

            if (pageSourceId == 0){
                pageSourceId = System.currentTimeMillis() / 1000;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("time_cost", timeCost);
            jsonObject.put("stay_length", stayLength);
            jsonObject.put("show_type", showType);
            jsonObject.put("page_type", pageType);
            jsonObject.put("page_source", pageSource);
            jsonObject.put("page_source_id", pageSourceId);
            return jsonObject.toString();
        }catch (Exception e){
            // A JSON failure yields null instead of throwing.
            return null;
        }
    }
}
