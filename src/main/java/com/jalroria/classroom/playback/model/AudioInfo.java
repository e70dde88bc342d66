/*
 * Holds one audio track's room id, start time, duration and URL, filled from JSON by parse and
 * read through getters.
 */
package com.jalroria.classroom.playback.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioInfo implements Serializable {
    private long mRoomId;
    private long mStartTime;
    private int mDuration;
    private String mUrl;

    public int getDuration() {
        return mDuration;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * A null object leaves every field as it was; missing keys give 0 or optString's default.
     * Returning this allows new AudioInfo().parse(json).
     */
    public AudioInfo parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            mRoomId = jsonObject.optLong("roomid");
            mStartTime = jsonObject.optLong("startst");
            mDuration = jsonObject.optInt("duration");
            mUrl = jsonObject.optString("url");
        }

        return this;
    }
}
