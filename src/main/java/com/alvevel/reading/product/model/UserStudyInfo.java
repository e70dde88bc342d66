/*
 * Holds a user's study counters and today's sign-in flag, parsed from a JSON object such as the
 * learninfo objects in product responses; the getters return what parse read.
 */
package com.alvevel.reading.product.model;

import org.json.JSONObject;

public class UserStudyInfo {
    private long uid;
    private long dayCount;
    private int readCount;
    private long learnCount;
    private long playCount;
    private long publishCount;
    private long totalSignCount;
    private long continuousSignCount;
    private boolean isTodaySign;

    public long getContinuousSignCount() {
        return continuousSignCount;
    }

    public long getDayCount() {
        return dayCount;
    }

    public long getLearnCount() {
        return learnCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getPublishCount() {
        return publishCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public long getTotalSignCount() {
        return totalSignCount;
    }

    public long getUid() {
        return uid;
    }

    public boolean isTodaySign() {
        return isTodaySign;
    }

    public void parse(JSONObject jsonObject) {
        // The opt getters return 0 or false for missing keys or values that cannot be converted,
        // so a partial object leaves those fields zero instead of throwing. readcount is read as
        // an int and the other counts as longs.
        uid = jsonObject.optLong("uid");
        dayCount = jsonObject.optLong("daycount");
        readCount = jsonObject.optInt("readcount");
        learnCount = jsonObject.optLong("learncount");
        publishCount = jsonObject.optLong("publishcount");
        playCount = jsonObject.optLong("playcount");
        totalSignCount = jsonObject.optLong("totalsigncount");
        continuousSignCount = jsonObject.optLong("continuoussigncount");
        isTodaySign = jsonObject.optBoolean("istodaysign");
    }
}
