/*
 * Holds one level's number, name and counters, and converts them to and from JSON. parse reads
 * each field from a JSONObject, and toJson writes the same keys back, so the output of one can be
 * fed to the other.
 */
package com.alvevel.reading.Level.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Level implements Serializable {

    private static final String COUNT = "count";
    private static final String LEVEL = "level";
    private static final String NAME = "name";
    private static final String PUBLISHCOUNT = "publishcount";
    private static final String READCOUNT = "readcount";
    private int mBookCount;
    private int mLevel;
    private long mListenCount;
    private String mName;
    private long mReadCount;

    public int getBookCount() {
        return this.mBookCount;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public long getListenCount() {
        return this.mListenCount;
    }

    public String getName() {
        return this.mName;
    }

    public long getReadCount() {
        return this.mReadCount;
    }

    /**
     * Each opt call falls back to the field's current value, so keys that are absent keep what was
     * there before. The listen count is read from "readcount" and the read count from
     * "publishcount".
     */
    public void parse(JSONObject json) {
        this.mLevel = json.optInt(LEVEL, this.mLevel);
        this.mName = json.optString(NAME, this.mName);
        this.mBookCount = json.optInt(COUNT, this.mBookCount);
        // For example, {"readcount":7} sets mListenCount to 7 and leaves mReadCount unchanged.
        this.mListenCount = json.optLong(READCOUNT, this.mListenCount);
        this.mReadCount = json.optLong(PUBLISHCOUNT, this.mReadCount);
    }

    public void setBookCount(int bookCount) {
        this.mBookCount = bookCount;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setListenCount(long listenCount) {
        this.mListenCount = listenCount;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setReadCount(long readCount) {
        this.mReadCount = readCount;
    }

    /**
     * Any exception from put is ignored, and whatever was written before it is still returned. A
     * null name removes the "name" key instead of storing a value.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", this.mLevel);
            json.put(NAME, this.mName);
            json.put(COUNT, this.mBookCount);
            json.put(READCOUNT, this.mListenCount);
            json.put(PUBLISHCOUNT, this.mReadCount);
        } catch (Exception unused) {
        }
        return json;
    }
}
