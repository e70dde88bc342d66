/*
 * Serializable pair of podcast id and user id, read from a like record's lid and uid keys.
 */
package cn.obvalia.moments.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PodcastLike implements Serializable {

    private long mPodcastId;
    private long mUserId;

    public long getPodcastId() {
        return mPodcastId;
    }

    public long getUserId() {
        return mUserId;
    }

    /**
     * A null object leaves both ids at 0; returns this so the call can be chained after
     * construction.
     */
    public PodcastLike parse(JSONObject json) {
        if (json != null) {
            mPodcastId = json.optLong("lid");
            mUserId = json.optLong("uid");
        }
        return this;
    }
}
