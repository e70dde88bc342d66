/*
 * Models a teacher's booked lesson read from a JSON object, plus the course and teacher profiles a
 * caller attaches afterwards. fromJson reads every field with the opt getters, so absent keys
 * become 0 or an empty string instead of failing. setCourse and addServicerProfile fill in the
 * rest later, and getServicerProfile looks up the profile stored under the lesson's uid.
 */
package com.obvalia.base.appointment.module;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.course.base.Course;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 老师预约的课程信息
 */
public class Lesson implements Serializable {

    /**
     * A null object gives null. Otherwise a fresh Lesson is returned, and the course and profile
     * map stay empty until a caller sets them.
     */
    public static Lesson fromJson(JSONObject jsonObject){
        if (jsonObject == null){
            return null;
        }

        Lesson lesson = new Lesson();
        lesson.lessonId = jsonObject.optLong("lessonid");
        lesson.roomId = jsonObject.optLong("roomid");
        lesson.classId = jsonObject.optLong("classid");
        lesson.beginTs = jsonObject.optLong("begints");
        lesson.endTs = jsonObject.optLong("endts");
        lesson.uid = jsonObject.optLong("uid");
        lesson.dialogId = jsonObject.optLong("dialogid");
        lesson.kid = jsonObject.optLong("kid");
        lesson.title = jsonObject.optString("title");

        return lesson;
    }

    private String title;
    private long classId;                   //官方课班级id
    private long beginTs;                   //课程起始时间，单位：秒
    private long endTs;                     //课程结束时间，单位：秒
    private long roomId;                    //教室id
    private long lessonId;                  //课程id
    private long uid;                       //老师id
    private long dialogId;                  //对话id
    private long kid;                       //课程id
    private Course course;                  //课程信息
    // 以用户id为键的老师资料
    private HashMap servicerProfiles = new HashMap();

    public long getClassId() {
        return classId;
    }

    public Course getCourse() {
        return course;
    }

    public long getKid() {
        return kid;
    }

    public long getBeginTs() {
        return beginTs;
    }

    /**
     * Looks up the map with the boxed uid, so a profile is found only when the id it was added
     * under equals the teacher uid; otherwise the result is null.
     */
    public ServicerProfile getServicerProfile(){
        return (ServicerProfile) servicerProfiles.get(uid);
    }

    public long getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Null profiles are ignored. An entry with the same id is replaced, so each id keeps only the
     * most recently added profile. The map is re-created if it has become null.
     */
    public void addServicerProfile(ServicerProfile servicerProfile) {
        if(servicerProfile == null){
            return;
        }
        if(servicerProfiles == null){
           servicerProfiles = new HashMap();
        }else if (servicerProfiles.containsKey(servicerProfile.getId())){
            servicerProfiles.remove(servicerProfile.getId());
        }
        servicerProfiles.put(servicerProfile.getId(), servicerProfile);
    }

}
