/*
 * Carries the classroom's courseware position: two ids, the current picture id and the picture
 * index. parseFromJson overwrites this instance from the JSON keys classid, lessonid, pid and pidx
 * and returns it; a null object leaves every field unchanged. toString prints all four fields for
 * logging.
 */
package cn.obvalia.talk.module.classroom.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ClassRoomCourseWareStatus implements Serializable {


    /**
     * 课件id
     */
    private long classId;

    /**
     * 课程id
     */
    private long lessonId;

    /**
     * 课件中的图片id
     */
    private long photoId;

    /**
     * 图片索引
     */
    private int photoIndex;

    public ClassRoomCourseWareStatus() {
    }

    public ClassRoomCourseWareStatus(long classId, long chapterId) {
        lessonId = classId;
        this.classId = chapterId;
    }

    public long getClassId() {
        return classId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setLessonId(long chapterId) {
        this.classId = chapterId;
    }

    /**
     * The index is stored as given, with no range check against the picture count.
     */
    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public ClassRoomCourseWareStatus parseFromJson(JSONObject data) {
        if (null != data) {
            lessonId = data.optLong("classid");
            classId = data.optLong("lessonid");
            // photoId has no getter and is read only by toString.
            photoId = data.optLong("pid");
            // A missing "pidx" yields 0, the first picture.
            photoIndex = data.optInt("pidx");
        }

        return this;
    }

    @NotNull
    @Override
    public String toString() {
        return "ClassRoomCourseWareStatus{" +
                "mClassId=" + lessonId +
                ", mChapterId=" + classId +
                ", mPhotoId=" + photoId +
                ", mPhotoIndex=" + photoIndex +
                '}';
    }
}
