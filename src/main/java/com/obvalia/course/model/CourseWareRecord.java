/*
 * Holds one courseware record and fills it from a JSON object whose keys are lessonid, kid, uid,
 * ctype, record and pidx. parse writes into this same instance and returns it, so a caller can
 * chain it off a new object.
 */
package com.obvalia.course.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseWareRecord implements Serializable {
    /**
     * Only chapter, photo index and record have accessors; user id, course id and category type
     * are filled by parse but are not read in this class.
     */
    private long mUserId;
    private long mCourseId;
    private long mChapterId;
    private int mPhotoIndex;
    private String mRecord;
    private int mCateType;

    public long getChapterId() {
        return mChapterId;
    }

    public int getPhotoIndex() {
        return mPhotoIndex;
    }

    public String getRecord() {
        return mRecord;
    }

    @Nullable
    public CourseWareRecord parse(JSONObject jsonObject) {
        // A null object returns null and leaves every field as it was. Absent keys fall back to
        // the opt defaults: 0 for the numbers and an empty string for record.
        if (null != jsonObject) {
            this.mChapterId = jsonObject.optLong("lessonid");
            this.mCourseId = jsonObject.optLong("kid");
            this.mUserId = jsonObject.optLong("uid");
            this.mCateType = jsonObject.optInt("ctype");
            this.mRecord = jsonObject.optString("record");
            this.mPhotoIndex = jsonObject.optInt("pidx");
            return this;
        }
        return null;
    }

    public void setChapterId(long chapterId) {
        this.mChapterId = chapterId;
    }

    public void setPhotoIndex(int photoIndex) {
        this.mPhotoIndex = photoIndex;
    }

    public void setRecord(String record) {
        this.mRecord = record;
    }

}
