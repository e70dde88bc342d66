/*
 * One video on/off change parsed from JSON: the state in "button" and its time in "st".
 * parseFromJson fills and returns this instance.
 */
package cn.obvalia.talk.module.classroom.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoSwitch implements Serializable {

    /**
     * 视频开关
     * 1：打开
     * 0：关闭
     */
    private int button;

    /**
     * 开始时间
     */
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public boolean isOn() {
        // Only 1 counts as on; 0, a missing key or any other value is off.
        return button == 1;
    }

    public VideoSwitch parseFromJson(JSONObject data) {
        if (null != data) {
            button = data.optInt("button");
            startTime = data.optLong("st");
        }
        return this;
    }
}
