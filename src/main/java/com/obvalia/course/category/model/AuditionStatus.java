/*
 * Holds a course's trial status read from JSON: the course id, its type decoded by
 * CourseType.fromCode, and an integer status.
 */
package com.obvalia.course.category.model;

import com.obvalia.talk.baseservice.course.CourseType;

import java.io.Serializable;

import org.json.JSONObject;

public class AuditionStatus implements Serializable {
    public static final int K_NEVER_FREE_TRIAL = 0;

    private long mCourseId;

    private int status;

    public long getCourseId() {
        return mCourseId;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public int getStatus() {
        return status;
    }

    private CourseType courseType;

    public AuditionStatus() {
    }

    public AuditionStatus parse(JSONObject jsonObject) {
        mCourseId = jsonObject.optLong("kid");
        courseType = CourseType.fromCode(jsonObject.optInt("ctype"));

        // A missing "status" key yields 0, the same value as K_NEVER_FREE_TRIAL.
        status = jsonObject.optInt("status");

        return this;
    }
}
