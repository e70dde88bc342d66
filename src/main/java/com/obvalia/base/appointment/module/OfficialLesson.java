/*
 * Describes one official-class lesson read from JSON, with the course and teacher profile set
 * later by callers. parse fills this instance in place and returns it, so it can be chained after
 * construction. getTimeText formats the start stamp as hours and minutes.
 */
package com.obvalia.base.appointment.module;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.course.base.Course;
import com.obvalia.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 官方课时信息
 */
public class OfficialLesson implements Serializable {
    private long lessonId;          //课程id
    private long stamp;             //课程开课时间戳
    private long kid;               //课程id
    private long roomId;            //教室id
    private long classId;           //班号
    private long teacherId;         //老师id
    private ServicerProfile servicerProfile;          //老师昵称头像
    private String title;           //课程标题
    private Course course;          //课程信息

    public Course getCourse() {
        return course;
    }

    public long getKid() {
        return kid;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getStamp() {
        return stamp;
    }

    public ServicerProfile getServicerProfile() {
        return servicerProfile;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null input returns null and leaves the fields untouched. Otherwise every parsed field is
     * overwritten, and absent keys become 0 or an empty string. The teacher id is read from
     * "teaid" and the class id from "cid".
     */
    public OfficialLesson parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        lessonId = jsonObject.optLong("lessonid");
        teacherId = jsonObject.optLong("teaid");
        stamp = jsonObject.optLong("stamp");
        kid = jsonObject.optLong("kid");
        roomId = jsonObject.optLong("roomid");
        classId = jsonObject.optLong("cid");
        title = jsonObject.optString("title");
        return this;
    }

    public String getTimeText() {
        // stamp is in seconds, and multiplying by 1000 gives the milliseconds passed to
        // formatTime; for example, 3600 becomes 3,600,000.
        return TimeUtil.formatTime(stamp * 1000, "HH:mm");
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setServicerProfile(ServicerProfile servicerProfile) {
        this.servicerProfile = servicerProfile;
    }
}
