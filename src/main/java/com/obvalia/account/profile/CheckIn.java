/*
 * Holds the check-in data found under "sign_rtc_info" in the profile JSON. It is filled by
 * parseJson, and only the check-in count is exposed.
 */
package com.obvalia.account.profile;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckIn implements Serializable {

    private long uid;
    private int checkInCount;
    private int reward;
    private String rewardShow;
    private int accCount;

    public int getCheckInCount() {
        return checkInCount;
    }

    /**
     * Null input returns null instead of this, so callers get null when the key holds no object.
     * Missing keys leave 0 or "".
     */
    public CheckIn parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.uid = json.optLong("uid");
        this.checkInCount = json.optInt("cn");
        this.reward = json.optInt("reward");
        this.rewardShow = json.optString("reward_show");
        this.accCount = json.optInt("acccn");
        return this;
    }
}
