/*
 * Mutable holder of a course level number, description and level text, filled from JSON by
 * parseJson.
 */
package com.obvalia.talk.baseservice.course;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassCourseLevel implements Serializable {
    private int level;
    private String desc;
    private String levelText;

    public String getDesc() {
        return desc;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return levelText;
    }

    /**
     * Null input leaves the fields unchanged and still returns this. The text comes from the
     * leveltext key and is what getName returns.
     */
    public ClassCourseLevel parseJson(JSONObject jsonObject) {
        if (null != jsonObject) {
            level = jsonObject.optInt("level");
            desc = jsonObject.optString("desc");
            levelText = jsonObject.optString("leveltext");
        }

        return this;
    }
}
