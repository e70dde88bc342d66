/*
 * Holds one classroom lesson parsed from server JSON. fromJson reads the basic ids, times and
 * title from a lesson object, and fromDetail wraps that with the level, trial flag, student ids, a
 * user map, the course, the courseware status and the courseware list. The query methods then
 * answer from this shared state, for example picking the courseware that matches the status's
 * chapter or looking up the teacher's profile in the user map. Only a lesson built by fromDetail
 * has its student list and courseware list set, so callers that count students or pick courseware
 * need a lesson from fromDetail.
 */
package com.jalroria.classroom.old.model;

import androidx.annotation.Nullable;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.courseware.CourseWare;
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
    private long mLessonId;
    private long mDialogId;
    private long mRoomId;
    private long mClassid;
    private long mStartTime;
    private long mEndTime;
    /**
     * Set by fromDetail to the local clock in milliseconds minus the server's starttime converted
     * from seconds.
     */
    private long mStartTimeLocalMs;
    private long mTeacherId;
    private ArrayList<Long> mStudentIds;
    private String mTitle;

    /**
     * Profiles keyed by user id; it starts empty, so getTeacher and getUser return null rather
     * than fail before fromDetail or setTeacher fills it.
     */
    private HashMap<Long, ServicerProfile> mUsersMap = new HashMap<>();
    private Course mCourse;
    private ArrayList<CourseWare> mCourseWares;
    private ClassRoomCourseWareStatus mCourseWareStatus;
    private boolean bIsTrial;
    private int mLevel;
    private long mCourseId;

    @Nullable
    public static Lesson fromDetail(JSONObject jsonDetail) {
        if (jsonDetail == null) {
            return null;
        }

        JSONObject jsonEnt = jsonDetail.optJSONObject("ent");
        JSONObject jsonExt = jsonDetail.optJSONObject("ext");

        try {
            // Builds the base lesson from ent.info; the JSONException catch below covers the users
            // loop, where getJSONObject throws on an entry that is not an object.
            Lesson lesson = fromJson(jsonEnt.optJSONObject("info"));
            lesson.mLevel = jsonEnt.optInt("level", 0);
            lesson.bIsTrial = jsonEnt.optBoolean("istrail", false);
            long startTimeSeconds = jsonEnt.optLong("starttime");
            // With starttime 90 and a local clock of 1000000 ms, this stores 1000000 - 90000 =
            // 910000.
            lesson.mStartTimeLocalMs = System.currentTimeMillis() - (startTimeSeconds * 1000);

            JSONArray jsonSuids = jsonEnt.optJSONArray("suids");
            ArrayList<Long> studentIds = new ArrayList<>();
            // A missing suids array gives an empty list, and entries that are not numbers become 0
            // through optLong.
            int count = jsonSuids == null ? 0 : jsonSuids.length();
            for (int i = 0; i < count; i++) {
                studentIds.add(jsonSuids.optLong(i));
            }
            lesson.mStudentIds = studentIds;

            JSONArray jsonUsers = jsonExt.optJSONArray("users");
            int len = jsonUsers == null ? 0 : jsonUsers.length();
            HashMap<Long, ServicerProfile> users = new HashMap<>();
            for (int i = 0; i < len; i++) {
                ServicerProfile memberInfo = new ServicerProfile(new MemberInfo().parse(jsonUsers.getJSONObject(i)));
                // Keyed by the profile's id, so a user listed twice keeps only the later entry.
                users.put(memberInfo.id(), memberInfo);
            }
            lesson.mUsersMap = users;
            lesson.mCourse = new Course().parse(jsonExt.optJSONObject("curriculum"));
            lesson.mCourseWareStatus = new ClassRoomCourseWareStatus().parse(jsonExt.optJSONObject("coursewarestatus"));
            // parseCourseWare never returns null, so getOriginCourseWare can call isEmpty on a
            // lesson from this method.
            lesson.mCourseWares = parseCourseWare(jsonExt.optJSONArray("coursewareinfos"));

            return lesson;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, in which case the partly filled lesson is dropped.
        return null;
    }

    @Nullable
    public static Lesson fromJson(JSONObject jsonLesson) {
        if (jsonLesson == null) {
            return null;
        }
        // Missing numeric keys are stored as 0; the student list, courseware list, course and
        // status stay unset here.
        Lesson lesson = new Lesson();
        lesson.mLessonId = jsonLesson.optLong("lessonid");
        lesson.mRoomId = jsonLesson.optLong("roomid");
        lesson.mClassid = jsonLesson.optLong("classid");
        lesson.mStartTime = jsonLesson.optLong("begints");
        lesson.mEndTime = jsonLesson.optLong("endts");
        lesson.mTeacherId = jsonLesson.optLong("uid");
        lesson.mDialogId = jsonLesson.optLong("dialogid");
        lesson.mCourseId = jsonLesson.optLong("kid");
        lesson.mTitle = jsonLesson.optString("title");
        return lesson;
    }

    private static ArrayList<CourseWare> parseCourseWare(JSONArray jsonCourseWare) {
        ArrayList<CourseWare> courseWares = new ArrayList<>();
        // A null or empty array yields an empty list; each element is passed to CourseWare.parse
        // as optJSONObject returns it, which is null for an entry that is not an object.
        if (jsonCourseWare != null && jsonCourseWare.length() > 0) {
            for (int i = 0; i < jsonCourseWare.length(); i++) {
                CourseWare courseWare = new CourseWare().parse(jsonCourseWare.optJSONObject(i));
                courseWares.add(courseWare);
            }
        }
        return courseWares;
    }

    public CourseType courseType() {
        // Falls back to kOrdinary when no course has been parsed or set.
        return mCourse == null ? CourseType.kOrdinary : mCourse.type();
    }

    public long getClassId() {
        return mClassid;
    }

    public Course getCourse() {
        return mCourse;
    }

    public long getCourseId() {
        return mCourseId;
    }

    public ClassRoomCourseWareStatus getCourseWareStatus() {
        return mCourseWareStatus;
    }

    public ArrayList<CourseWare> getCourseWares() {
        return mCourseWares;
    }

    public long getDialogId() {
        return mDialogId;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getLessonId() {
        return mLessonId;
    }

    public int getLevel() {
        return mLevel;
    }

    @Nullable
    public CourseWare getOriginCourseWare() {
        if (mCourseWares.isEmpty()) {
            return null;
        }

        // Starts from the first courseware and switches to the first whose chapter id equals the
        // status's chapter id: with chapters 5, 7, 9 and status chapter 7 the second is returned,
        // and with status chapter 3 the first.
        CourseWare courseWare = mCourseWares.get(0);
        if (mCourseWareStatus != null) {
            for (CourseWare courseWare1 : mCourseWares) {
                if (courseWare1.chapterId() == mCourseWareStatus.getChapterId()) {
                    courseWare = courseWare1;
                    break;
                }
            }
        }
        return courseWare;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getStartTimeLocalMs() {
        return mStartTimeLocalMs;
    }

    public int getStudentCount() {
        return mStudentIds.size();
    }

    public List<Long> getStudentIds() {
        return mStudentIds;
    }

    public ServicerProfile getTeacher() {
        // Null when the teacher id has no profile in the user map.
        return mUsersMap.get(mTeacherId);
    }

    public long getTeacherId() {
        return mTeacherId;
    }

    public String getTitle() {
        return mTitle;
    }

    public MemberInfo getUser(long uid) {
        return mUsersMap.get(uid);
    }

    public boolean isOfficialClass() {
        // Without a course, neither isOfficialClass nor isSingleClass is true.
        if (mCourse == null) {
            return false;
        }

        return mCourse.type() == CourseType.kOfficialClass;
    }

    public boolean isSingleClass() {
        if (mCourse == null) {
            return false;
        }
        return mCourse.type() == CourseType.kSingleClass;
    }

    public boolean isTrial() {
        return bIsTrial;
    }

    public void setCourse(Course course) {
        this.mCourse = course;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setTeacher(ServicerProfile teacher) {
        // A null teacher is ignored and the map is left unchanged.
        if (teacher == null) {
            return;
        }

        // Recreates the map if it is absent and drops any entry with the same id, so the new
        // profile ends up stored under its id.
        if (mUsersMap == null) {
            mUsersMap = new HashMap<>();
        } else if (mUsersMap.containsKey(teacher.id())) {
            mUsersMap.remove(teacher.id());
        }
        mUsersMap.put(teacher.id(), teacher);
    }
}
