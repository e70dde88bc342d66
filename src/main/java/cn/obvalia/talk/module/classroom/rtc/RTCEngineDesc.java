/*
 * Describes an engine by stream type, version, OS name and video flag, and converts that
 * description to and from a JSON object with the short keys stype, ver, os and video.
 */
package cn.obvalia.talk.module.classroom.rtc;

import org.json.JSONException;
import org.json.JSONObject;

public class RTCEngineDesc {
    public String streamType;
    public String version;
    public String osName;
    public boolean videoEnabled;

    public RTCEngineDesc(String streamType, String version, boolean videoEnabled) {
        this.streamType = streamType;
        this.version = version;
        // The field-based constructor always sets os to android, while the JSON constructor keeps
        // whatever value the payload holds.
        this.osName = "android";
        this.videoEnabled = videoEnabled;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("stype", streamType);
        json.put("ver", version);
        json.put("os", osName);
        json.put("video", videoEnabled);
        return json;
    }

    /**
     * The opt getters fall back to defaults when a key is missing, so a partial object still
     * yields a descriptor instead of throwing JSONException.
     */
    public RTCEngineDesc(JSONObject json) {
        this.streamType = json.optString("stype");
        this.version = json.optString("ver");
        this.osName = json.optString("os");
        this.videoEnabled = json.optBoolean("video");
    }
}
