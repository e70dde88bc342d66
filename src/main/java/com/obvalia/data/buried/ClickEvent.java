/*
 * Click event whose toString builds the JSON body that reportSpm sends, with page_type,
 * page_source and page_source_id.
 */
package com.obvalia.data.buried;

import android.text.TextUtils;

import org.json.JSONObject;

public class ClickEvent implements BaseEvent {

    private String pageType;
    private String pageSource;
    private long pageSourceId;

    public ClickEvent() {
        pageType = "NATIVE";
    }

    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.CLICK;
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

    @Override
    public String toString() {
        try {
            // Fills defaults inside toString and keeps them in the fields: an empty source becomes
            // "0" and a zero id becomes the current epoch second, so calling toString again gives
            // the same id.
            if (TextUtils.isEmpty(pageSource)){
                pageSource = "0";
            }

            if (pageSourceId == 0){
                pageSourceId = System.currentTimeMillis() / 1000;
            }

            JSONObject jsonObject = new JSONObject();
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
