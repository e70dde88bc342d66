/*
 * Represents one scheduled lesson, built from a server JSON object by the static fromJson factory.
 * After creation, only the begin and end timestamps can be changed, through their setters.
 */
package com.obvalia.course.base;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 课节
 */

public class Lesson implements Serializable {

    private long lessonId;
    private long roomId;
    private long classId;
    private long beginTs;
    private long endTs;
    private long userId;
    private long dialogId;
    private long teacherId;
    private String title;

    /**
     * Returns null rather than an empty lesson for a null object, so callers must check the
     * result. Otherwise, each key missing from the object leaves its id or timestamp at 0 and the
     * title as an empty string. The teacher id is read from "kid".
     */
    public static Lesson fromJson(JSONObject j) {
        if (j == null) {
            return null;
        }

        Lesson lesson = new Lesson();
        lesson.lessonId = j.optLong("lessonid");
        lesson.roomId = j.optLong("roomid");
        lesson.classId = j.optLong("classid");
        lesson.beginTs = j.optLong("begints");
        lesson.endTs = j.optLong("endts");
        lesson.userId = j.optLong("uid");
        lesson.dialogId = j.optLong("dialogid");
        lesson.teacherId = j.optLong("kid");
        lesson.title = j.optString("title");
        return lesson;
    }


    private HashMap cache = new HashMap();

    public long getEndTs() {
        return endTs;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getBeginTs() {
        return beginTs;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setBeginTs(long beginTs) {
        this.beginTs = beginTs;
    }
}
