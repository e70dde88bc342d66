package com.rendavel.profile.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A student's score of a lesson, as com.rendavel.rating.model.Order parses it from its list of
 * student scores (no file holds this class; written from that caller, which only parses it).
 */
public class ScoreStudent implements Serializable {

    public ScoreStudent parseJson(JSONObject jsonObject) {
        return this;
    }
}
