/*
 * Holds per-player settings and builds them from JSON. parse uses opt lookups, so a null object, a
 * missing key or a wrong type leaves the default 0 or false instead of throwing.
 */
package com.obvalia.player.onlineclass;

import org.json.JSONObject;

public class MediaPlayerInfo {
    public long playerId;
    public boolean useSdkPlayer;
    public boolean audioEnable;
    public boolean video;

    public static MediaPlayerInfo parse(JSONObject jsonObject) {
        MediaPlayerInfo model = new MediaPlayerInfo();
        if (jsonObject != null) {
            model.playerId = jsonObject.optLong("playerId");
            jsonObject.optString("poster");
            model.video = jsonObject.optBoolean("video");
            model.useSdkPlayer = jsonObject.optBoolean("useSdkPlayer");
            JSONObject videoConfig = jsonObject.optJSONObject("videoConfig");
            if (videoConfig != null) {
                // audioEnable is read only from the nested videoConfig, so without that object it
                // stays false and the players mute video.
                model.audioEnable = videoConfig.optBoolean("audioEnable");
                JSONObject location = videoConfig.optJSONObject("location");
                if (location != null) {
                    location.optInt("left");
                    location.optInt("top");
                    location.optInt("width");
                    location.optInt("height");
                }
            }
        }
        return model;
    }
}
