/*
 * Serializable holder for a class id, chapter id, photo id and photo index, filled by the
 * two-argument constructor or by parse.
 */
package com.jalroria.classroom.old.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ClassRoomCourseWareStatus implements Serializable {
    private long mClassId;
    private long mChapterId;
    private long mPhotoId;
    private int mPhotoIndex;

    public ClassRoomCourseWareStatus() {
        super();
    }

    /**
     * lessonid is stored as the chapter id, the same mapping parse uses for the lessonid key.
     */
    public ClassRoomCourseWareStatus(long classid, long lessonid) {
        mClassId = classid;
        mChapterId = lessonid;
    }

    public long getChapterId() {
        return mChapterId;
    }

    public long getClassId() {
        return mClassId;
    }

    public int getPhotoIndex() {
        return mPhotoIndex;
    }

    /**
     * Missing keys read as 0; a null object leaves the fields unchanged, and this is returned for
     * chaining.
     */
    public ClassRoomCourseWareStatus parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            mClassId = jsonObject.optLong("classid");
            mChapterId = jsonObject.optLong("lessonid");
            mPhotoId = jsonObject.optLong("pid");
            mPhotoIndex = jsonObject.optInt("pidx");
        }

        return this;
    }

    public void setChapterId(long id) {
        mChapterId = id;
    }

    public void setPhotoIndex(int value) {
        mPhotoIndex = value;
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
