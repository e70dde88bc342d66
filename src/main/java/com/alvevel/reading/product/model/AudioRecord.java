/*
 * Holds one recorded audio clip, linking a record id and audio URL to a page id; parse fills it
 * from server JSON and the setters let callers change fields afterwards.
 */
package com.alvevel.reading.product.model;

import org.json.JSONObject;

public class AudioRecord {
    private long mRecordId;
    private String mAudioUrl;
    private long mPageId;

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public long getPageId() {
        return mPageId;
    }

    public long getRecordId() {
        return mRecordId;
    }

    /**
     * Missing keys give 0 ids and an empty URL rather than an exception.
     */
    public void parse(JSONObject jsonObject) {
        mRecordId = jsonObject.optLong("recordid");
        mAudioUrl = jsonObject.optString("url");
        mPageId = jsonObject.optLong("pageid");
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public void setPageId(long pageId) {
        mPageId = pageId;
    }

    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }
}
