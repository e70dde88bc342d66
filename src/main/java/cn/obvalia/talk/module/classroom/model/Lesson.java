/*
 * Models one classroom lesson built from server JSON. An "ent" part holds the lesson info, level,
 * trial flag, elapsed time and student ids, and an "ext" part holds the user profiles, curriculum,
 * courseware status and courseware list. fromJson calls fromBasicInfoJson for the ids and title
 * and then fills the rest; fromBasicInfoJson alone leaves the lists and the course unset. The
 * course decides the type queries. Profiles are keyed by user id, so getServicerProfile and
 * getMemberInfo look up the servicer and other members.
 */
package cn.obvalia.talk.module.classroom.model;

import androidx.annotation.Nullable;

import com.obvalia.course.base.Course;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.profile.profile.ServicerProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lesson implements Serializable {

    private long roomId;

    private int level;

    private long classId;

    private long kid;

    /**
     * Read from "begints" as sent, with no change of unit.
     */
    private long beginTime;

    /**
     * Local wall-clock time in milliseconds, derived in fromJson from the elapsed seconds the
     * server reports.
     */
    private long startTime;

    private long lessonId;

    private Course course;

    private long servicerUid;

    private long dialogId;

    private ClassRoomCourseWareStatus courseWareStatus;

    private ArrayList<CourseWare> courseWares;

    private ArrayList<Long> studentUids;

    private boolean trail;

    private String title;

    /**
     * Maps user id to profile; fromJson replaces the whole map.
     */
    private HashMap<Long, ServicerProfile> profiles = new HashMap<>();

    private static ArrayList<CourseWare> parseCourseWares(JSONArray array) {
        ArrayList<CourseWare> courseWares = new ArrayList<>();
        // A null or empty array gives an empty list, never null.
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                courseWares.add(new CourseWare().parseFromJson(array.optJSONObject(i)));
            }
        }
        return courseWares;
    }

    @Nullable
    public static Lesson fromJson(JSONObject data) {
        // A null object gives null, and a JSONException while reading the users also gives null.
        if (null == data) {
            return null;
        }

        JSONObject ent = data.optJSONObject("ent");
        JSONObject ext = data.optJSONObject("ext");

        Lesson lesson;
        try {
            lesson = Lesson.fromBasicInfoJson(ent.optJSONObject("info"));
            lesson.level = ent.optInt("level", 0);
            lesson.trail = ent.optBoolean("istrail", false);
            long startedTime = ent.optLong("starttime");
            // starttime is treated as elapsed seconds. For example, 90 puts startTime 90000 ms
            // before the current time.
            lesson.startTime = System.currentTimeMillis() - startedTime * 1000;

            JSONArray suids = ent.optJSONArray("suids");
            ArrayList<Long> studentUids = new ArrayList<>();
            // A missing array gives an empty student list rather than null.
            int size = null == suids ? 0 : suids.length();
            for (int i = 0; i < size; i++) {
                studentUids.add(suids.optLong(i));
            }
            lesson.studentUids = studentUids;

            JSONArray users = ext.optJSONArray("users");
            size = null == users ? 0 : users.length();
            HashMap<Long, ServicerProfile> profiles = new HashMap<>();
            for (int i = 0; i < size; i++) {
                ServicerProfile servicerProfile = new ServicerProfile(new MemberInfo()
                        .parseFromJson(users.getJSONObject(i)));
                // Profiles with the same id overwrite each other, and the later entry in the array
                // wins.
                profiles.put(servicerProfile.getId(), servicerProfile);
            }
            lesson.profiles = profiles;

            lesson.course = new Course().parseFromJson(ext.optJSONObject("curriculum"));
            lesson.courseWareStatus = new ClassRoomCourseWareStatus()
                    .parseFromJson(ext.optJSONObject("coursewarestatus"));
            lesson.courseWares = parseCourseWares(ext.optJSONArray("coursewareinfos"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return lesson;
    }

    @Nullable
    public static Lesson fromBasicInfoJson(JSONObject data) {
        if (null == data) {
            return null;
        }
        Lesson lesson = new Lesson();
        lesson.lessonId = data.optLong("lessonid");
        lesson.roomId = data.optLong("roomid");
        lesson.classId = data.optLong("classid");
        lesson.beginTime = data.optLong("begints");
        data.optLong("endts");
        lesson.servicerUid = data.optLong("uid");
        lesson.dialogId = data.optLong("dialogid");
        lesson.kid = data.optLong("kid");
        lesson.title = data.optString("title");
        return lesson;
    }

    public boolean isSingleClass() {
        if (null == course) {
            return false;
        }
        return course.getCourseType() == CourseType.kSingleClass;
    }

    public boolean isTrail() {
        return trail;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Null is ignored. A null map is recreated first, and an existing profile with the same id is
     * replaced.
     */
    public void putServicerProfile(ServicerProfile servicerProfile) {
        if (null == servicerProfile) {
            return;
        }
        if (null == profiles) {
            profiles = new HashMap<>();
        } else if (profiles.containsKey(servicerProfile.getId())) {
            profiles.remove(servicerProfile.getId());
        }
        profiles.put(servicerProfile.getId(), servicerProfile);
    }

    /**
     * Without a course the type is kOrdinary, while isSingleClass and isOfficialClass return
     * false.
     */
    public CourseType getCourseType() {
        if (null == course) {
            return CourseType.kOrdinary;
        }
        return course.getCourseType();
    }

    public long getClassId() {
        return classId;
    }

    public Course getCourse() {
        return course;
    }

    public long getKid() {
        return kid;
    }

    public ClassRoomCourseWareStatus getCourseWareStatus() {
        return courseWareStatus;
    }

    public ArrayList<CourseWare> getCourseWares() {
        return courseWares;
    }

    public long getDialogId() {
        return dialogId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Matches courseware ids against the status's class id. It falls back to the first courseware
     * when none match or there is no status, and an empty list gives null.
     */
    @Nullable
    public CourseWare getCurrentCourseWare() {
        if (courseWares.isEmpty()) {
            return null;
        }
        CourseWare currentCourseWare = courseWares.get(0);
        if (null != courseWareStatus) {
            for (CourseWare courseWare : courseWares) {
                if (courseWare.getId() == courseWareStatus.getClassId()) {
                    currentCourseWare = courseWare;
                    break;
                }
            }
        }
        return currentCourseWare;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStudentCount() {
        return studentUids.size();
    }

    public List<Long> getStudentUids() {
        return studentUids;
    }

    /**
     * Looks up the profile of the "uid" read in fromBasicInfoJson; the result is null if "users"
     * had no such entry.
     */
    public ServicerProfile getServicerProfile() {
        return profiles.get(servicerUid);
    }

    public long getServicerUid() {
        return servicerUid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * ServicerProfile values are returned as MemberInfo, so ServicerProfile must be a subtype of
     * it. Unknown ids give null.
     */
    public MemberInfo getMemberInfo(long id) {
        return profiles.get(id);
    }

    public boolean isOfficialClass() {
        if (null == course) {
            return false;
        }
        return course.getCourseType() == CourseType.kOfficialClass;
    }
}
