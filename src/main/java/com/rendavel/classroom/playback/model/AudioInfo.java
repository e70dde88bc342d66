/*
 * Holds one audio playback record parsed from JSON: room id, start value, duration and URL.
 */
package com.rendavel.classroom.playback.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 音视频回放文件信息
 */
public class AudioInfo implements Serializable {
    /**
     * 直播间id
     */
    private long mRoomId;
    /**
     * 开始滴答值
     */
    private long mStartTime;
    /**
     * 音频时长
     */
    private int mDuration;
    /**
     * 音频地址
     */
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
     * Fills the fields in place and returns this; a null object changes nothing, and missing keys
     * give 0 or an empty string.
     */
    public AudioInfo parse(JSONObject o) {
        if (o != null) {
            mRoomId = o.optLong("roomid");
            mStartTime = o.optLong("startst");
            mDuration = o.optInt("duration");
            mUrl = o.optString("url");
        }
        return this;
    }
}
