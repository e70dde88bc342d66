/*
 * Records one video on/off switch parsed from JSON: a status that counts as on only when it equals
 * 1, and the operation time VideoInfo compares against a playback time.
 */
package com.rendavel.classroom.playback.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoSwitch implements Serializable {
    private int mVideoStatus; //视频开关，1为开

    private long mOpTime;

    public long getOperationTime() {
        return mOpTime;
    }

    public boolean isVideoOn(){
        return mVideoStatus == 1;
    }

    public VideoSwitch parse(JSONObject o) {
        if (o != null) {
            mVideoStatus = o.optInt("button");
            mOpTime = o.optLong("st");
        }
        return this;
    }

}
