/*
 * A serializable lesson courseware record that is filled from a JSON object and holds numeric ids,
 * a lesson name and a list of parsed content items. fromJson reads each field from a fixed key and
 * rebuilds the content list through parseContents, then returns the same instance so calls can be
 * chained.
 */
package com.obvalia.course.courseware;

import com.obvalia.baselogic.whiteboard.model.InnerContent;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件
 */
public class CourseWare implements Serializable {

    private long kid;

    private long classId;

    private long chapterId;

    private long lessonIndex;

    private long sectionId;

    private String lessonName;

    private ArrayList contents;

    /**
     * Returns a new list that is empty when the array is null or has no entries; otherwise element
     * i goes through InnerContent.parse in index order, so list position matches array position.
     */
    private ArrayList parseContents(JSONArray jsonCourseware) {
        ArrayList courseContents = new ArrayList<>();
        if (jsonCourseware != null && jsonCourseware.length() > 0) {
            for (int i = 0; i < jsonCourseware.length(); i++) {
                InnerContent content = InnerContent.parse(jsonCourseware.optJSONObject(i));
                courseContents.add(content);
            }
        }
        return courseContents;
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getKid() {
        return kid;
    }

    public long getClassId() {
        return classId;
    }

    public ArrayList getContents() {
        return contents;
    }

    public String getLessonName() {
        return lessonName;
    }

    public long getSectionId() {
        return sectionId;
    }

    /**
     * Changes this instance in place; a null object leaves every field as it was. Missing numeric
     * keys read as 0 and a missing name reads as an empty string. Note that the "lessonid" key is
     * stored in chapterId.
     */
    public CourseWare fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            kid = jsonObject.optLong("kid");
            classId = jsonObject.optLong("clid");
            sectionId = jsonObject.optLong("secid");
            chapterId = jsonObject.optLong("lessonid");
            lessonIndex = jsonObject.optLong("lessonidx");
            lessonName = jsonObject.optString("name");
            contents = parseContents(jsonObject.optJSONArray("courseware"));
        }
        return this;
    }

    public void setContents(ArrayList contents) {
        this.contents = contents;
    }

    @Override
    public String toString() {
        // Includes only the chapter id and lesson name.
        return "CourseWare{" +
                "mChapterId=" + chapterId +
                ", mLessonName='" + lessonName + '\'' +
                '}';
    }
}
