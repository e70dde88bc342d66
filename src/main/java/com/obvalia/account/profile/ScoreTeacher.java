/*
 * Holds one per-teacher score entry with a score, an average, a key and Chinese and English names.
 * Entries are built from "sepscores" JSON through parseList or parseJson. The getters round the
 * scores for display and choose a name according to the device language.
 */
package com.obvalia.account.profile;

import android.text.TextUtils;

import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreTeacher implements Serializable {
    private String name;
    private float score;
    private float avgScore;
    private String key;
    private String nameEn;

    public ScoreTeacher() {
    }

    public ScoreTeacher(String name, float score, float avgScore) {
        this.name = name;
        this.score = score;
        this.avgScore = avgScore;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Entries that are not objects
     * reach parseJson as null and are dropped, so the list can be shorter than the array.
     */
    public static ArrayList parseList(JSONArray array) {
        if (array != null && array.length() != 0) {
            ArrayList list = new ArrayList();

            for(int i = 0; i < array.length(); ++i) {
                ScoreTeacher item = (new ScoreTeacher()).parseJson(array.optJSONObject(i));
                if (item != null) {
                    list.add(item);
                }
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * Rounds to two decimals: 3.456 becomes 345.6, rounds to 346 and gives 3.46. A NaN from a
     * missing key rounds to 0.
     */
    public float getAvgScore() {
        return (float)Math.round(this.avgScore * 100.0F) / 100.0F;
    }

    public float getScore() {
        return (float)Math.round(this.score * 100.0F) / 100.0F;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Chinese UI with a name present gives the name. Otherwise the English name if present, then
     * the name, and finally "", so the result is never null.
     */
    public String getDisplayName() {
        if (AndroidPlatformUtil.isChineseLanguage() && !TextUtils.isEmpty(this.name)) {
            return this.name;
        } else if (!TextUtils.isEmpty(this.nameEn)) {
            return this.nameEn;
        } else {
            return !TextUtils.isEmpty(this.name) ? this.name : "";
        }
    }

    public ScoreTeacher parseJson(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            this.key = json.optString("key");
            this.name = json.optString("name");
            this.nameEn = json.optString("nameen");
            // optDouble returns NaN for a missing or non-numeric value, and the getters' rounding
            // turns that NaN into 0.
            this.score = (float)json.optDouble("score");
            this.avgScore = (float)json.optDouble("avgscore");
            return this;
        }
    }
}
