/*
 * Describes an RTC engine's type, version, OS and video support, read from a JSON object's stype,
 * ver, os and video keys or given directly with the OS fixed to android.
 */
package com.rendavel.rtc.rtc;

import org.json.JSONObject;

public class RTCEngineDesc {
    public String type;
    public String version;
    public String os;
    public boolean hasVideo;

    public RTCEngineDesc(JSONObject json) {
        this.type = json.optString("stype");
        this.version = json.optString("ver");
        this.os = json.optString("os");
        this.hasVideo = json.optBoolean("video");
    }

    public RTCEngineDesc(String type, String version, boolean hasVideo) {
        this.type = type;
        this.version = version;
        this.os = "android";
        this.hasVideo = hasVideo;
    }
}
