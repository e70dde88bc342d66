/*
 * One on/off event of a video timeline: parse reads the JSON "button" value and the operation time
 * "st", and only a status of 1 counts as on.
 */
package com.jalroria.classroom.playback.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoSwitch implements Serializable {
    private int mVideoStatus;
    private long mOpTime;

    public long getOperationTime() {
        return mOpTime;
    }

    public boolean isVideoOn() {
        return mVideoStatus == 1;
    }

    public VideoSwitch parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            mVideoStatus = jsonObject.optInt("button");
            mOpTime = jsonObject.optLong("st");
        }

        return this;
    }
}
