/*
 * Holds a class's level text and two display fields read from JSON. fromJson fills them in place
 * and returns the same object, so it can be chained after construction.
 */
package com.rendavel.profile.domain;

import com.obvalia.talk.baseservice.course.KidDefinition;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 班级或针对性课程
 */
public class ClassInfo implements Serializable {

    private String levelText;
    private String unitOrIdx;
    private String titleOrLesson;
    private long kidId;

    public ClassInfo fromJson(JSONObject jsonObject) {
        // optLong gives 0 when "kid" is absent, and that 0 is what the category lookup then
        // receives.
        kidId = jsonObject.optLong("kid");
        // category 5 uses "idx"/"title" instead of "unit"/"lesson"
        boolean isKid = KidDefinition.INSTANCE.getKidCategory(kidId) == 5;
        levelText = jsonObject.optString("leveltext");
        unitOrIdx = jsonObject.optString(isKid ? "idx" : "unit");
        titleOrLesson = jsonObject.optString(isKid ? "title" : "lesson");
        return this;
    }

}
