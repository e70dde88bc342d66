/*
 * Stores one score entry (content, score, rank, index) parsed from JSON; AudioSentenceScore uses
 * it both as a sentence total and as a per-word score.
 */
package com.alvevel.reading.product.model;

import org.json.JSONObject;

public class AudioScore {
    private String mContent;
    private int mScore;
    private int mRank;
    private int mIndex;

    public String getContent() {
        return mContent;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getRank() {
        return mRank;
    }

    public int getScore() {
        return mScore;
    }

    /**
     * Absent keys leave an empty content string and zero numbers; index has no setter, so only
     * parse changes it.
     */
    public void parse(JSONObject jsonObject) {
        mContent = jsonObject.optString("content");
        mScore = jsonObject.optInt("score");
        mRank = jsonObject.optInt("rank");
        mIndex = jsonObject.optInt("index");
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public void setScore(int score) {
        mScore = score;
    }
}
