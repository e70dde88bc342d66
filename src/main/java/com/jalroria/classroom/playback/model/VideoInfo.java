/*
 * Describes one video stream of a room, parsed from JSON, with the timeline of on/off switches
 * that isVideoOn searches. parse fills the fields and builds the VideoSwitch list through
 * parseVideoControls. The relative time is not read from JSON; only setRelativeMills sets it.
 */
package com.jalroria.classroom.playback.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo implements Serializable{
    private long mRoomId;
    private long mVideoId;
    private long mOwnerId;
    private long mStartTime;
    private int mDuration;
    private String mUrl;
    private ArrayList<VideoSwitch> mVideoControl;
    private long mRelativeTime;

    /**
     * A null or empty array yields an empty list. For an entry that isn't an object, optJSONObject
     * returns null, so its VideoSwitch keeps the defaults: status 0 (off) at time 0.
     */
    private ArrayList<VideoSwitch> parseVideoControls(JSONArray jsonArray) {
        ArrayList<VideoSwitch> arrayList = new ArrayList<>();
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); index++) {
                VideoSwitch videoSwitch = new VideoSwitch();
                videoSwitch.parse(jsonArray.optJSONObject(index));
                arrayList.add(videoSwitch);
            }
        }

        return arrayList;
    }

    public long getOwnerId() {
        return mOwnerId;
    }

    public long getRelativeMills() {
        return mRelativeTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Picks the switch with the latest operation time not after milliSeconds, and <= lets a later
     * list entry win a tie. Example: on at 1000 and off at 5000 give true for 3000 and false for
     * 6000. They give false for 500, since no switch applies yet.
     */
    public boolean isVideoOn(long milliSeconds) {
        VideoSwitch videoSwitch = null;
        // mVideoControl is still null if parse never ran with a non-null object; count that as off.
        if (mVideoControl == null) {
            return false;
        }
        for (VideoSwitch tmp : mVideoControl) {
            if (tmp.getOperationTime() <= milliSeconds) {
               if (videoSwitch == null || videoSwitch.getOperationTime() <= tmp.getOperationTime())
                   videoSwitch = tmp;
            }
        }

        if (videoSwitch != null) {
            return videoSwitch.isVideoOn();
        }
        return false;
    }

    public VideoInfo parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            mRoomId = jsonObject.optLong("roomid");
            mVideoId = jsonObject.optLong("vid");
            mOwnerId = jsonObject.optLong("uid");
            mStartTime = jsonObject.optLong("startst");
            mDuration = jsonObject.optInt("duration");
            mUrl = jsonObject.optString("url");
            mVideoControl = parseVideoControls(jsonObject.optJSONArray("vctrl"));
        }

        return this;
    }

    public void setRelativeMills(long relativeMills) {
        mRelativeTime = relativeMills;
    }
}
