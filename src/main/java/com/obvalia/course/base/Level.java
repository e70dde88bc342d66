/*
 * Holds a course level's id, name and description, filled from a server JSON object by parseJson
 * and printed by toString.
 */
package com.obvalia.course.base;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 课程级别
 */

public class Level implements Serializable {

    private long levelId;
    private String name;
    private String description;

    public Level(){}

    /**
     * Sets only the id. A later parseJson replaces it with the "clid" value, or with 0 when that
     * key is absent.
     */
    public Level(long levelid) {
        levelId = levelid;
    }

    public String getDescription() {
        return description;
    }

    public long getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    /**
     * A null object keeps the current values. Otherwise every field is overwritten, and missing
     * strings become empty. Returns this for chaining.
     */
    public Level parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            levelId = jsonObject.optLong("clid");
            name = jsonObject.optString("name");
            description = jsonObject.optString("desc");
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("Level{");
        stringBuilder.append("mLevelId=").append(levelId);
        stringBuilder.append(", mName='").append(name).append('\'');
        stringBuilder.append(", mDescription='").append(description).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
