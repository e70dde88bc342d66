/*
 * Holds a description for the score range from beginScore to endScore; null input leaves 0, 0 and
 * null.
 */
package com.rendavel.profile.domain;

import org.json.JSONObject;

public class ScoreStudentDescription {

    private String description;
    private int beginScore;
    private int endScore;

    public ScoreStudentDescription fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            beginScore = jsonObject.optInt("beginsc");
            endScore = jsonObject.optInt("endsc");
            description = jsonObject.optString("desc");
        }
        return this;
    }
}
