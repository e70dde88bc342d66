/*
 * Parses the aps object of a push message into the notification body, the sound and a route that
 * has been URL-decoded. A null object leaves every field null.
 */
package cn.weldalor.push.distribute;

import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 推送服务的aps对象
 */
public class Aps {
    /**
     * 通知内容
     */
    public String body;
    /**
     * 消息通知的路由地址
     */
    public String route;
    private String sound;

    public Aps(JSONObject json) {
        if (json != null) {
            JSONObject alert = json.optJSONObject("alert");
            if (alert != null) {
                body = alert.optString("body");
            }
            // optString gives an empty string for a missing key, so hasSound is false then.
            sound = json.optString("sound");
            route = json.optString("route");
            if (!TextUtils.isEmpty(route)) {
                try {
                    // Example: "a%2Fb" becomes "a/b". If decoding fails, the route is left still
                    // encoded.
                    route = URLDecoder.decode(route, "utf-8");
                } catch (Exception e) {
                }
            }
        }
    }

    public String getSound() {
        return sound;
    }

    public boolean hasSound() {
        return !TextUtils.isEmpty(sound);
    }
}
