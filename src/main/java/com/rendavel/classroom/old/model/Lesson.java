/*
 * Holds one lesson session. fromJson fills the ids, times and title from an info object.
 * fromDetail builds on that and adds the level, trial flag, local start time, student ids, member
 * profiles, course, courseware status and courseware list from an "ent"/"ext" reply.
 * getOriginCourseWare combines the courseware list and status to pick the starting courseware, and
 * getTeacher and getUser look up mUsersMap. Several fields are set only by fromDetail, so a Lesson
 * built by fromJson alone leaves them unset.
 */
package com.rendavel.classroom.old.model;

import androidx.annotation.Nullable;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.talk.baseservice.course.CourseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每节课对课节，假设一个课包要分10节课来上，那么就会有10个lesson，而每个lesson会生成一个房间room和一个聊天窗口dailog；
 */
public class Lesson implements Serializable {

    private ArrayList<Long> mStudentIds; // 学生的id信息；
    private long mClassid; // 课包 id；
    private long mLessonId; // 课节 id;
    private int mLevel = 0; // 课包等级；
    private long mCourseId; // 课包 id；
    private long mRoomId; // 房间 id；
    private String mTitle; // 课节的名称；
    private long mStartTime; // 开课时间
    private long mEndTime; // 结课时间；
    /**
     * Local clock time in milliseconds, derived in fromDetail from the reply's "starttime"
     * seconds.
     */
    private long mStartTimeLocalMs; // 开课时间；
    private long mTeacherId;// 老师的id；
    private long mDialogId; // 聊天框的id；
    private boolean bIsTrial; // 是否是试听课；

    /**
     * Keyed by profile id; fromDetail replaces it whole and setTeacher adds to it.
     */
    private HashMap<Long, ServicerProfile> mUsersMap = new HashMap<>();// lesson的所有人员信息；

    private Course mCourse; // course信息；
    private ArrayList<CourseWare> mCourseWares;  // 课件列表；
    private ClassRoomCourseWareStatus mCourseWareStatus;

    /**
     * 通过json数据来初始化详情；
     */
    @Nullable
    public static Lesson fromDetail(JSONObject jsonObject) {
        // A null reply gives null, and so does a JSONException while reading users, rather than a
        // partial lesson.
        if (jsonObject == null) {
            return null;
        }
        final JSONObject ent = jsonObject.optJSONObject("ent");
        final JSONObject ext = jsonObject.optJSONObject("ext");

        Lesson lesson;
        try {
            // Basic fields come from ent.info through fromJson; everything after this is layered
            // onto that object.
            lesson = fromJson(ent.optJSONObject("info"));

            lesson.mLevel = ent.optInt("level", 0);
            lesson.bIsTrial = ent.optBoolean("istrail", false);
            long starttime = ent.optLong("starttime");
            // starttime is treated as seconds and subtracted from now: with starttime 90 and a
            // clock of 1,000,000 ms, the field becomes 910,000.
            lesson.mStartTimeLocalMs = System.currentTimeMillis() - starttime * 1000;

            JSONArray suidsArray = ent.optJSONArray("suids");
            ArrayList<Long> suids = new ArrayList<>();
            // A missing array counts as length 0, which leaves an empty id list.
            int suidLength = suidsArray == null ? 0 : suidsArray.length();
            for (int i = 0; i < suidLength; ++i) {
                suids.add(suidsArray.optLong(i));
            }
            lesson.mStudentIds = suids;

            JSONArray usersArray = ext.optJSONArray("users");
            int usersLength = usersArray == null ? 0 : usersArray.length();
            HashMap<Long, ServicerProfile> usersMap = new HashMap<>();
            for (int i = 0; i < usersLength; ++i) {
                // getJSONObject throws on a non-object entry, which lands in the catch and makes
                // the method return null.
                MemberInfo memberInfo = new MemberInfo().fromJson(usersArray.getJSONObject(i));
                ServicerProfile mp = new ServicerProfile(memberInfo);
                // If an id appears twice, the last profile wins.
                usersMap.put(mp.getId(), mp);
            }
            lesson.mUsersMap = usersMap;

            lesson.mCourse = new Course().parseWithStatus(ext.optJSONObject("curriculum"));
            lesson.mCourseWareStatus = new ClassRoomCourseWareStatus()
                    .parse(ext.optJSONObject("coursewarestatus"));
            // Always a list, empty when "coursewareinfos" is missing.
            lesson.mCourseWares = parseCourseWare(ext.optJSONArray("coursewareinfos"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return lesson;
    }

    /**
     * 通过json数据来初始化
     */
    @Nullable
    public static Lesson fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Lesson lesson = new Lesson();
        // Missing keys leave 0, and the title takes optString's default.
        lesson.mLessonId = jsonObject.optLong("lessonid");
        lesson.mRoomId = jsonObject.optLong("roomid");
        lesson.mClassid = jsonObject.optLong("classid");
        lesson.mStartTime = jsonObject.optLong("begints");
        lesson.mEndTime = jsonObject.optLong("endts");
        lesson.mTeacherId = jsonObject.optLong("uid");
        lesson.mDialogId = jsonObject.optLong("dialogid");
        lesson.mCourseId = jsonObject.optLong("kid");
        lesson.mTitle = jsonObject.optString("title");
        return lesson;
    }

    /**
     * 解析课件列表；
     */
    private static ArrayList<CourseWare> parseCourseWare(JSONArray jsonArray) {

        // Empty when the array is null or empty; otherwise each entry goes through
        // CourseWare.fromJson in order.
        ArrayList<CourseWare> arrayList = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                CourseWare courseWare = new CourseWare().fromJson(jsonArray.optJSONObject(i));
                arrayList.add(courseWare);
            }
        }

        return arrayList;
    }

    /**
     * 当前课程的类型，官方，单排和普通排；
     */
    public CourseType courseType() {

        // A lesson without a course counts as ordinary.
        if (mCourse == null) {

            return CourseType.kOrdinary;

        } else {

            return mCourse.getCourseType();
        }
    }

    public long getClassId() {

        return mClassid;
    }

    /**
     * 获取课程；
     */
    public Course getCourse() {

        return mCourse;
    }

    public long getCourseId() {

        return mCourseId;
    }

    public ClassRoomCourseWareStatus getCourseWareStatus() {

        return mCourseWareStatus;
    }

    /**
     * 获取当前课节的课程内容；
     */
    public ArrayList<CourseWare> getCourseWares() {

        return mCourseWares;
    }

    public long getDialogId() {

        return mDialogId;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public long getLessonId() {
        return mLessonId;
    }

    /**
     * 获取课包的等级；
     */
    public int getLevel() {
        return mLevel;
    }

    @Nullable
    public CourseWare getOriginCourseWare() {

        // An empty list gives null.
        if (mCourseWares.isEmpty()) {

            return null;
        }

        // Defaults to the first courseware; with chapter ids 11, 12 and 13 and a status chapter of
        // 12 the second is picked, and with 99 the first is kept.
        CourseWare originCourseWare = mCourseWares.get(0);

        if (mCourseWareStatus != null) {

            for (CourseWare courseWare : mCourseWares) {

                if (courseWare.getChapterId() == mCourseWareStatus.getChapterId()) {

                    originCourseWare = courseWare;

                    break;
                }
            }
        }
        return originCourseWare;
    }

    public long getRoomId() {

        return mRoomId;
    }

    public long getStartTime() {

        return mStartTime;
    }

    public void setStartTime(long startTime) {

        this.mStartTime = startTime;
    }

    /**
     * 获取本地开课时间；
     */
    public long getStartTimeLocalMs() {
        return mStartTimeLocalMs;
    }

    /**
     * 获取本节课的学生数；
     */
    public int getStudentCount() {
        // Relies on mStudentIds, which fromDetail sets.
        return mStudentIds.size();
    }

    /**
     * 获取学生的id集合；
     */
    public List<Long> getStudentIds() {
        return mStudentIds;
    }

    /**
     * 获取本节课的老师信息；
     */
    public ServicerProfile getTeacher() {
        // Looks up the profile stored under mTeacherId; null when no member with that id was
        // loaded.
        return mUsersMap.get(mTeacherId);
    }

    /**
     * 获取老师的id；
     */
    public long getTeacherId() {
        return mTeacherId;
    }

    /**
     * 获取本课程的title信息；
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 获取本节课中该id对应的用户信息；
     */
    public MemberInfo getUser(long uid) {
        // The map holds ServicerProfile values, returned here as MemberInfo.
        return mUsersMap.get(uid);
    }

    /**
     * 该课包是否是官方课；
     */
    public boolean isOfficialClass() {
        // Without a course the lesson is not official.
        if (mCourse == null) {
            return false;
        }
        return mCourse.getCourseType() == CourseType.kOfficialClass;
    }

    /**
     * 该课包是否是单排课；
     */
    public boolean isSingleClass() {
        if (mCourse == null) {
            return false;
        }
        return mCourse.getCourseType() == CourseType.kSingleClass;
    }

    /**
     * 本次课节是否是试听课；
     */
    public boolean isTrial() {
        return bIsTrial;
    }

    /**
     * 设置课包；
     */
    public void setCourse(Course course) {
        this.mCourse = course;
    }

    /**
     * 设置老师的信息；
     */
    public void setTeacher(ServicerProfile profile) {

        // A null profile is ignored.
        if (profile == null) {
            return;
        }

        if (mUsersMap == null) {
            mUsersMap = new HashMap<>();
        } else if (mUsersMap.containsKey(profile.getId())) {

            mUsersMap.remove(profile.getId());
        }

        // Stored under the profile's own id; mTeacherId is not changed, so getTeacher returns this
        // profile only when the two ids match.
        mUsersMap.put(profile.getId(), profile);
    }
}
