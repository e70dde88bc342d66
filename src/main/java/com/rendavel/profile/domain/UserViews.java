/*
 * Holds a small status record parsed from JSON: uid, status, duration, a label and a hat string.
 * ServicerProfile.updateFromViews copies the status, duration and label from it.
 */
package com.rendavel.profile.domain;

import com.obvalia.account.profile.UserLabel;

import org.json.JSONObject;

public class UserViews {
    private long uid;
    private int status;
    private int duration;
    private UserLabel label;
    private String hat;

    public int getDuration() {
        return duration;
    }

    public UserLabel getLabel() {
        return label;
    }

    public long getUid() {
        return uid;
    }

    public UserViews fromJson(JSONObject json) {
        // A null json leaves the defaults of 0 and null.
        if (json != null) {
            uid = json.optLong("uid");
            status = json.optInt("status");
            duration = json.optInt("duration");
            hat = json.optString("hat");
            JSONObject jsonLabel = json.optJSONObject("label");
            // The label stays null when "label" is missing, and updateFromViews copies that null
            // into the profile.
            if (jsonLabel != null) {
                label = new UserLabel().parseJson(jsonLabel);
            }
        }
        return this;
    }

    public int getStatus() {
        return status;
    }
}
