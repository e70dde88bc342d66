/*
 * Holds one class of a course as parsed from server JSON: ids, capacity and sales, lesson
 * counters, start and end stamps, sign-up status and teacher uids. Teacher profiles and member
 * details are not read from the JSON; they are attached afterwards through setters, and the start
 * and end times can also be overwritten that way. toString lists the parsed fields and the
 * profiles for logging.
 */
package com.obvalia.course.base;

import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.domain.ServicerProfile;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseClass implements Serializable {

    private long classId;
    private long courseId;
    private long levelId;
    private long extendPriceId;
    private long startTime;
    private long endTime;
    private String className;
    private int maxStudentCount;
    private int sellCount;
    private int lessonCount;
    private int lessonUsedCount;

    /**
     * Raw uids from "uids"; teachers and teacherDetails are filled separately through setters.
     */
    private ArrayList<Long> teacherIds;
    private ArrayList<ServicerProfile> teachers;
    private String intervalDescribe;
    private ArrayList<MemberInfo> teacherDetails;

    private CourseClassStatus status;

    /**
     * Same as Course.parseUids: a missing array gives an empty list, and non-numeric entries
     * become 0.
     */
    private ArrayList<Long> parseUids(JSONArray uidsArray) {
        ArrayList<Long> array = new ArrayList<>();

        if (null != uidsArray) {
            for (int i = 0; i < uidsArray.length(); i++) {
                long uid = uidsArray.optLong(i);
                array.add(uid);
            }
        }

        return array;
    }

    /**
     * 5 sold of 5 is full; when "maxnum" is absent the limit is 0, so the class always reads as
     * full.
     */
    public boolean isFull() {
        return sellCount >= maxStudentCount;
    }

    public String getClassName() {
        return className;
    }

    public long getClassId() {
        return classId;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * "lessonnum" minus "learnnum": 10 and 3 give 7, and the result goes negative if more lessons
     * are recorded as learned than exist.
     */
    public int getRemainingLessons() {
        return lessonCount - lessonUsedCount;
    }

    public ArrayList<MemberInfo> getTeacherDetails() {
        return teacherDetails;
    }

    public long getLevelId() {
        return levelId;
    }

    public int getMaxStudentCount() {
        return maxStudentCount;
    }

    public int getSellCount() {
        return sellCount;
    }

    public long getExtendPriceId() {
        return extendPriceId;
    }

    public CourseClassStatus getStatus() {
        return status;
    }

    public ArrayList<Long> getTeacherIds() {
        return teacherIds;
    }

    /**
     * A null argument leaves the object unchanged; absent keys become 0 or "". The status goes
     * through fromValue, which falls back to kSignUp. Returns this for chaining.
     */
    public CourseClass parseFromJson(JSONObject purchaseJson) {
        if (purchaseJson != null) {
            this.classId = purchaseJson.optLong("classid");
            this.courseId = purchaseJson.optLong("kid");
            this.levelId = purchaseJson.optLong("clid");
            this.extendPriceId = purchaseJson.optLong("priceid");
            this.maxStudentCount = purchaseJson.optInt("maxnum");
            this.sellCount = purchaseJson.optInt("sellnum");
            this.lessonCount = purchaseJson.optInt("lessonnum");
            this.lessonUsedCount = purchaseJson.optInt("learnnum");
            this.status = CourseClassStatus.fromValue(purchaseJson.optInt("status"));
            this.className = purchaseJson.optString("name");
            this.intervalDescribe = purchaseJson.optString("intervaldescribe");
            this.teacherIds = parseUids(purchaseJson.optJSONArray("uids"));
            this.startTime = purchaseJson.optLong("begints");
            this.endTime = purchaseJson.optLong("endts");
        }
        return this;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTeacherDetails(ArrayList<MemberInfo> teacherDetails) {
        this.teacherDetails = teacherDetails;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTeachers(ArrayList<ServicerProfile> teachers) {
        this.teachers = teachers;
    }

    /**
     * Prints teachers but not teacherDetails.
     */
    @Override
    public String toString() {
        return "CourseClass{" +
                "mCourseClassId=" + classId +
                ", mCourseId=" + courseId +
                ", mLevelId=" + levelId +
                ", mExtendPriceId=" + extendPriceId +
                ", mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                ", mMaxStudentCount=" + maxStudentCount +
                ", mSellCount=" + sellCount +
                ", mLessonCount=" + lessonCount +
                ", mLessonUsedCount=" + lessonUsedCount +
                ", mStatus=" + status +
                ", mClassName='" + className + '\'' +
                ", mTeacherIds=" + teacherIds +
                ", mTeachers=" + teachers +
                ", mIntervalDescribe='" + intervalDescribe + '\'' +
                '}';
    }
}
