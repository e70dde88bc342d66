/*
 * Holds one check-in record read from JSON. parse fills the fields from "uid", "cn", "reward",
 * "reward_show" and "acccn" and returns this, or returns null when given null; only the "cn" count
 * has a getter.
 */
package com.obvalia.talk.profile.checkin;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckIn implements Serializable {

    private long uid;
    private int count;
    private int reward;
    private String rewardShow;
    private int accCount;

    public int getCount() {
        return count;
    }

    public CheckIn parse(JSONObject jsrJSONObject) {
        if (jsrJSONObject == null) {
            return null;
        }

        uid = jsrJSONObject.optLong("uid");
        count = jsrJSONObject.optInt("cn");
        reward = jsrJSONObject.optInt("reward");
        rewardShow = jsrJSONObject.optString("reward_show");
        accCount = jsrJSONObject.optInt("acccn");
        return this;
    }
}
