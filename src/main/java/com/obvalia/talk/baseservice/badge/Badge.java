/*
 * Holds one badge's fields and converts them to and from org.json objects. parseJson fills the
 * receiver in place and toJson writes the same keys back, so parsing toJson output again restores
 * every field; fields change only through parseJson.
 */
package com.obvalia.talk.baseservice.badge;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge implements Serializable {

    private String avatar;
    private String grayAvatar;
    private String title;
    private String desc;
    private int cn;
    private int receivedCn;
    private String key;
    private long uid;

    public String getAvatar() {
        return avatar;
    }

    public int getCn() {
        return cn;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getGrayAvatar() {
        return grayAvatar;
    }

    /**
     * Missing keys fall back to the opt* defaults: empty strings, and 0 for numbers. Returns this
     * for chaining, but returns null with no change on null input, so new Badge().parseJson(x) can
     * yield null.
     */
    public Badge parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        uid = jsonObject.optLong("uid");
        avatar = jsonObject.optString("avatar");
        grayAvatar = jsonObject.optString("grayavatar");
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        cn = jsonObject.optInt("cn");
        key = jsonObject.optString("key");
        // receivedCn travels under the key getcn, and toJson writes it back under the same key.
        receivedCn = jsonObject.optInt("getcn");

        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("avatar", avatar);
            jsonObject.put("grayavatar", grayAvatar);
            jsonObject.put("title", title);
            jsonObject.put("desc", desc);
            jsonObject.put("cn", cn);
            jsonObject.put("key", key);
            jsonObject.put("getcn", receivedCn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
