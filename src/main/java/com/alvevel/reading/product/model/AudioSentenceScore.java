/*
 * Groups the evaluation of one audio record: a total score and a list of per-word scores, tied to
 * a record id. parse builds nested AudioScore objects from the "totalscore" object and the
 * "wordscore" array. PictureBookPageList later matches the result to a page by that record id.
 */
package com.alvevel.reading.product.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioSentenceScore {
    private long mRecordId;
    private AudioScore mTotalScore;
    private ArrayList<AudioScore> mWordScores;

    public AudioSentenceScore() {
        this.mWordScores = new ArrayList<>();
    }

    public long getRecordId() {
        return this.mRecordId;
    }

    public AudioScore getTotalScore() {
        return this.mTotalScore;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this object.
     */
    public List<AudioScore> getWordScores() {
        return this.mWordScores;
    }

    /**
     * Word scores are appended and never cleared, so parsing twice doubles the list; an absent
     * totalscore leaves the previous total, which is null for a new object.
     */
    public void parse(JSONObject json) {
        this.mRecordId = json.optLong("recordid");
        JSONObject totalScoreJson = json.optJSONObject("totalscore");
        if (totalScoreJson != null) {
            this.mTotalScore = new AudioScore();
            this.mTotalScore.parse(totalScoreJson);
        }
        JSONArray wordScoreArray = json.optJSONArray("wordscore");
        if (wordScoreArray != null) {
            int length = wordScoreArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject wordScoreJson = wordScoreArray.optJSONObject(i);
                    AudioScore audioScore = new AudioScore();
                    audioScore.parse(wordScoreJson);
                    this.mWordScores.add(audioScore);
                }
            }
        }
    }

    public void setRecordId(long recordId) {
        this.mRecordId = recordId;
    }
}
