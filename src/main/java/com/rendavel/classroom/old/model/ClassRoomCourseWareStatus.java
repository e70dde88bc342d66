/*
 * Holds a lesson's courseware position (class, chapter, photo id and index), filled from JSON by
 * parse and serializable together with the Lesson that owns it.
 */
package com.rendavel.classroom.old.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ClassRoomCourseWareStatus implements Serializable {

    private long mClassId;
    private long mChapterId;
    private long mPhotoId;
    private int mPhotoIndex;

    public ClassRoomCourseWareStatus(long classId, long chapterId) {
        this.mClassId = classId;
        this.mChapterId = chapterId;
    }

    public ClassRoomCourseWareStatus() {

    }


    /**
     * optLong and optInt leave 0 for missing keys, and a null object leaves the fields unchanged;
     * returns this so it can follow the no-argument constructor.
     */
    public ClassRoomCourseWareStatus parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            mClassId = jsonObject.optLong("classid");
            // The "lessonid" value becomes the chapter id that Lesson.getOriginCourseWare matches
            // against courseware chapter ids.
            mChapterId = jsonObject.optLong("lessonid");
            this.mPhotoId =  jsonObject.optLong("pid");
            this.mPhotoIndex = jsonObject.optInt("pidx");
        }

        return this;
    }

    public long getChapterId() {
        return mChapterId;
    }

    public void setChapterId(long chapterId) {
        this.mChapterId = chapterId;
    }

    public long getClassId() {
        return mClassId;
    }

    public int getPhotoIndex() {
        return mPhotoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.mPhotoIndex = photoIndex;
    }


    @NotNull
    @Override
    public String toString() {
        return "ClassRoomCourseWareStatus{" +
                "mClassId=" + mClassId +
                ", mChapterId=" + mChapterId +
                ", mPhotoId=" + mPhotoId +
                ", mPhotoIndex=" + mPhotoIndex +
                '}';
    }
}
