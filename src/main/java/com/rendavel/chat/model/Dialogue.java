/*
 * Holds one dialogue entry read from a JSONObject: an id taken from "topicid", plus content and
 * level.
 */
package com.rendavel.chat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Dialogue implements Serializable {

    private String mContent;
    private long mDialogueId;
    private int mLevel;


    public String getContent() {
        return mContent;
    }

    public long getDialogueId() {
        return mDialogueId;
    }

    public int getLevel() {
        return mLevel;
    }

    public Dialogue parse(JSONObject org) {
        // A null object leaves the fields at their defaults, and missing keys give 0 or an empty
        // string.
        if (org != null) {
            mDialogueId = org.optLong("topicid");
            mContent = org.optString("content");
            mLevel = org.optInt("level");
        }
        return this;
    }
}
