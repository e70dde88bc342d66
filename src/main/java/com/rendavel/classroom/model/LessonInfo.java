/*
 * Plain lesson data, filled from JSON by parse and printed by toString.
 */
package com.rendavel.classroom.model;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class LessonInfo {
    public long userId;
    public int userLevel;
    public boolean isTrial;
    public long dialogId;
    public String lessonTitle;
    public String lastLessonInfo;
    public boolean ismathtrail;

    /**
     * Always returns a new object. A null JSON leaves every field at its default, and missing keys
     * give 0, false or an empty string. userId is never read from the JSON and stays 0 unless
     * assigned.
     */
    public static LessonInfo parse(JSONObject jsonObject) {
        LessonInfo operation = new LessonInfo();
        if (null != jsonObject) {
            operation.userLevel = jsonObject.optInt("userLevel");
            operation.isTrial = jsonObject.optBoolean("isTrial");
            operation.dialogId = jsonObject.optLong("dialogId");
            operation.lessonTitle = jsonObject.optString("lessonTitle");
            operation.lastLessonInfo = jsonObject.optString("lastLessonInfo");
            operation.ismathtrail = jsonObject.optBoolean("ismathtrail",false);
        }
        return operation;
    }

    @NotNull
    @Override
    public String toString() {
        // Lists every field except ismathtrail.
        return "LessonInfo{" +
                "userId=" + userId +
                ", userLevel=" + userLevel +
                ", isTrial=" + isTrial +
                ", dialogId=" + dialogId +
                ", lessonTitle='" + lessonTitle + '\'' +
                ", lastLessonInfo='" + lastLessonInfo + '\'' +
                '}';
    }
}
