/*
 * Holds a recording's URL and start time read from JSON. parseFromJson fills this instance in
 * place and returns it, so it can be chained after the constructor.
 */
package cn.obvalia.talk.module.classroom.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioInfo implements Serializable {

    /**
     * 上课url
     */
    private String url;

    /**
     * 开始时间
     */
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public AudioInfo parseFromJson(JSONObject data) {
        if (null != data) {
            data.optLong("roomid");
            // Missing keys leave 0 and an empty string.
            startTime = data.optLong("startst");
            data.optInt("duration");
            url = data.optString("url");
        }

        return this;
    }
}
