/*
 * Describes a recorded video stream: its URL, start time, owner uid and a list of on/off switches
 * read from the "vctrl" array. parseFromJson fills this instance and returns it. The end time is
 * not in the JSON and must be set through setEndTime. isVideoOnAt replays the switches to tell
 * whether the video was showing at a given time.
 */
package cn.obvalia.talk.module.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo implements Serializable {

    /**
     * 上课url
     */
    private String url;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 用户 id
     */
    private long uid;

    /**
     * 视频开关
     */
    private ArrayList<VideoSwitch> switches;

    private ArrayList<VideoSwitch> parseSwitches(JSONArray array) {
        ArrayList<VideoSwitch> switches = new ArrayList<>();
        // A null or empty array gives an empty list.
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                switches.add(new VideoSwitch().parseFromJson(array.optJSONObject(i)));
            }
        }
        return switches;
    }

    public long getUid() {
        return uid;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Picks the switch with the latest start time at or before time and returns its state; equal
     * start times go to the later entry in the list. Example: on at 10, off at 20 and on at 30,
     * asked at 25, picks off and returns false. Before the first switch it returns false. Times
     * are compared as stored, with no change of unit.
     */
    public boolean isVideoOnAt(long time) {
        VideoSwitch videoSwitch = null;
        for (VideoSwitch videoSwitch1 : switches) {
            if (videoSwitch1.getStartTime() <= time) {
                if (null == videoSwitch
                        || videoSwitch.getStartTime() <= videoSwitch1.getStartTime()) {
                    videoSwitch = videoSwitch1;
                }
            }
        }
        if (null != videoSwitch) {
            return videoSwitch.isOn();
        }
        return false;
    }

    public VideoInfo parseFromJson(JSONObject data) {
        if (null != data) {
            data.optLong("roomid");
            data.optLong("vid");
            uid = data.optLong("uid");
            startTime = data.optLong("startst");
            data.optInt("duration");
            url = data.optString("url");
            switches = parseSwitches(data.optJSONArray("vctrl"));
        }

        return this;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
