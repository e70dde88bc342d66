package com.rendavel.classroom.playback.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频回放视频信息
 */
public class VideoInfo implements Serializable {
    /**
     * 直播间id
     */
    private long mRoomId;
    /**
     * 视频id
     */
    private long mVideoId;
    /**
     * 视频所属Id
     */
    private long mOwnerId;
    /**
     * 开始滴答值
     */
    private long mStartTime;
    /**
     * 视频时长
     */
    private int mDuration;
    /**
     * 相对时间（毫秒）
     */
    private long mRelativeTime;
    /**
     * 视频地址
     */
    private String mUrl;

    private ArrayList<VideoSwitch> mVideoControl;

    private ArrayList<VideoSwitch> parseVideoControls(JSONArray array) {
        ArrayList<VideoSwitch> videoSwitches = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                videoSwitches.add(new VideoSwitch().parse(array.optJSONObject(i)));
            }
        }
        return videoSwitches;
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
     * Uses the switch with the greatest operation time not after the given time; on equal times
     * the later entry in the list wins. With no switch at or before the time, video counts as off.
     * Off too if parse was never called with a non-null object.
     */
    public boolean isVideoOn(long time){
        long curColumn = 0;
        VideoSwitch videoSwitch = null;
        if (mVideoControl == null) {
            return false;
        }
        for (VideoSwitch videoSwitch1 : mVideoControl) {
            if (videoSwitch1.getOperationTime() <= time){
                // The null check lets the first match be taken even when its time is 0 or
                // negative, so curColumn starting at 0 does not hide it.
                if (videoSwitch == null || curColumn <= videoSwitch1.getOperationTime()) {
                    curColumn = videoSwitch1.getOperationTime();
                    videoSwitch = videoSwitch1;
                }
            }
        }

        if (videoSwitch != null) {
            return videoSwitch.isVideoOn();
        }
        return false;
    }

    /**
     * An absent "vctrl" array gives an empty switch list, so isVideoOn then always returns false.
     */
    public VideoInfo parse(JSONObject o) {
        if (o != null) {
            mRoomId = o.optLong("roomid");
            mVideoId = o.optLong("vid");
            mOwnerId = o.optLong("uid");
            mStartTime = o.optLong("startst");
            mDuration = o.optInt("duration");
            mUrl = o.optString("url");
            mVideoControl = parseVideoControls(o.optJSONArray("vctrl"));
        }
        return this;
    }

    /**
     * Set apart from parse; parse never assigns the relative time.
     */
    public void setRelativeMills(long relativeMills) {
        this.mRelativeTime = relativeMills;
    }
}
