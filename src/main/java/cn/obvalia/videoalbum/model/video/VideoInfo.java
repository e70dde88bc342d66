/*
 * Holds one video's data, filled from a JSON object by parse; the locked flag is not part of that
 * JSON and is set separately by VideoInfoList.
 */
package cn.obvalia.videoalbum.model.video;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoInfo implements Serializable {
    private String cover;
    private long duration;
    private long playTimes;
    private String title;
    private String url;
    private long tvid;
    private boolean locked;

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public long getPlayTimes() {
        return playTimes;
    }

    public String getTitle() {
        return title;
    }

    public long getTvid() {
        return tvid;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A null object leaves every field unchanged; missing keys give 0 for numbers and an empty
     * string for text, following org.json's opt methods.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        tvid = jsonObject.optLong("tvid");
        title = jsonObject.optString("title");
        cover = jsonObject.optString("cover");
        url = jsonObject.optString("url");
        duration = jsonObject.optLong("duration");
        // The JSON key is all lower case, unlike the field name.
        playTimes = jsonObject.optLong("playtimes");
    }

    /**
     * Called by VideoInfoList.parseItem after parse, using the lockforme map from the same
     * response.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
