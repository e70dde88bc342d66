/*
 * Holds one official lesson parsed from a JSON object, plus a course and a teacher profile
 * attached afterwards through the setters. The list code uses classId and teacherId to find that
 * course and teacher, and the stamp gives the time shown by getTimeText.
 */
package cn.obvalia.talk.module.appointment.model;

import androidx.annotation.Nullable;

import com.obvalia.course.base.Course;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class OfficialLesson implements Serializable {
    private long lessonId;
    private long teacherId;
    private long stamp;


    private long classId;

    private String title;

    public Course getCourse() {
        return course;
    }

    public long getClassId() {
        return classId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getStamp() {
        return stamp;
    }

    public ServicerProfile getTeacher() {
        return teacher;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public String getTitle() {
        return title;
    }

    private Course course;

    private ServicerProfile teacher;

    @Nullable
    public OfficialLesson parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        lessonId = jsonObject.optLong("lessonid");
        teacherId = jsonObject.optLong("teaid");
        stamp = jsonObject.optLong("stamp");
        classId = jsonObject.optLong("kid");
        jsonObject.optLong("roomid");
        jsonObject.optLong("cid");
        title = jsonObject.optString("title");

        return this;
    }

    public String getTimeText() {
        // stamp is multiplied by 1000 before being formatted as hours and minutes; for example,
        // stamp 90 is passed as 90000.
        return TimeUtil.formatTime(stamp * 1000, "HH:mm");
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setTeacher(ServicerProfile servicer) {
        this.teacher = servicer;
    }
}
