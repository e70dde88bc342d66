/*
 * Records one purchase of a course as parsed from server JSON: sale, buyer and course ids, time
 * and section counters, a finish flag, expiry stamps and display flags. The Course, its teacher,
 * the CourseClass and the servicer status are attached afterwards through setters;
 * Course.setPurchase fills both the course and the teacher. The getters derive minutes from the
 * raw counters, consumed counts, expiry in milliseconds, and enum views of the raw integers.
 */
package com.obvalia.course.base;

import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursePurchase implements Serializable {

    public enum Flag {
        kUnclosed(0x00), //未结束
        kClosed(0x01),  //已结束
        kRefunded(0x02),    //己退款
        kExpired(0x03);   //已过期

        int value;

        Flag(int value) {
            this.value = value;
        }

        /**
         * An unknown code such as 7 maps to kUnclosed.
         */
        public static Flag fromValue(int value) {
            for (Flag f : Flag.values()) {
                if (f.value == value) {
                    return f;
                }
            }

            return kUnclosed;
        }
    }

    private long saleId;
    private long courseId;
    private long buyerId;
    private long uid;
    private int createTime;
    private long levelId;
    private int duration;
    private int leftCount;
    private int consumed;
    private int price;
    private int finishFlag;
    private long finishTime;
    private long expireTime;
    private long courseExpireTs;

    /**
     * A raw code turned into a ServicerStatus only when read.
     */
    private int servicerStatus;

    private MemberInfo teacher;

    private Course course;
    private CourseType courseType;

    private int sectionCount;   //课程节数
    private int leftSectionCount;  //剩余节数
    private int leftWorthlessSections;
    private int k12Grade;
    private String jumpRoute;
    private JSONArray subKids;

    private CourseClass courseClass;
    private int sType;

    /**
     * Boxed, so it is null until parseFromJson sets it; after parsing it is never null.
     */
    private Boolean fixedForbid;
    private String fixedForbidAlert;

    public CoursePurchase() {

    }

    public CoursePurchase(long courseId, CourseType courseType) {
        this.courseId = courseId;
        this.courseType = courseType;
    }

    public int getSType() {
        return sType;
    }

    public long getUid() {
        return uid;
    }

    public JSONArray getSubKids() {
        return subKids == null ? new JSONArray() : subKids;
    }

    public ServicerStatus getServicerStatus() {
        return ServicerStatus.fromValue(servicerStatus);
    }

    public boolean hasSaleId() {
        return saleId != 0;
    }

    /**
     * True only when a course is attached, that course has at least one level, no level has been
     * chosen yet (levelId 0) and sType is not 1. getLevels substitutes an empty list, so a course
     * whose levels were never parsed reads as unavailable.
     */
    public boolean isAvailable() {
        return null != getCourse() && (0 != getCourse().getLevels().size()) && 0 == getLevelId() && sType != 1;
    }

    /**
     * Unlike the Course and CourseClass parsers, this returns null on null input, so callers must
     * check the result. Absent keys become 0, "" or false, while subKids stays null until
     * getSubKids substitutes an empty array.
     */
    public CoursePurchase parseFromJson(JSONObject purchaseJson) {
        if (null != purchaseJson) {
            this.saleId = purchaseJson.optLong("sid");
            this.uid = purchaseJson.optLong("uid");
            this.buyerId = purchaseJson.optLong("buyer");
            this.courseId = purchaseJson.optLong("kid");
            this.duration = purchaseJson.optInt("duration");
            this.price = purchaseJson.optInt("price");
            this.leftCount = purchaseJson.optInt("left");
            this.consumed = purchaseJson.optInt("consum");
            this.createTime = purchaseJson.optInt("ct");
            this.finishFlag = purchaseJson.optInt("finflag");
            this.finishTime = purchaseJson.optLong("finstamp");
            this.expireTime = purchaseJson.optLong("expire");
            this.levelId = purchaseJson.optLong("clid");
            this.courseType = CourseType.fromCode(purchaseJson.optInt("ctype"));
            this.sType = purchaseJson.optInt("stype");
            this.classId = purchaseJson.optLong("classid");
            this.sectionCount = purchaseJson.optInt("sectioncn");
            this.leftSectionCount = purchaseJson.optInt("leftsectioncn");
            this.leftWorthlessSections = purchaseJson.optInt("leftworthlesssections");
            this.courseExpireTs = purchaseJson.optLong("courseexpirets");
            this.jumpRoute = purchaseJson.optString("jumproute");
            this.fixedForbid = purchaseJson.optBoolean("fixedforbid");
            this.fixedForbidAlert = purchaseJson.optString("fixedforbidalert");
            this.k12Grade = purchaseJson.optInt("k12grade");
            this.subKids = purchaseJson.optJSONArray("subkids");
        } else {
            return null;
        }
        return this;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setCourseClass(CourseClass courseClass) {
        this.courseClass = courseClass;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setTeacher(MemberInfo teacher) {
        this.teacher = teacher;
    }

    public void setServicerStatus(int servicerStatus) {
        this.servicerStatus = servicerStatus;
    }

    /**
     * Both counters are divided as a whole after subtracting: duration 3600 and left 1500 give
     * 2100, then 35 minutes.
     */
    public int getConsumedMinutes() {
        return (duration - leftCount) / 60;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public long getClassId() {
        return classId;
    }

    /**
     * "sectioncn" minus "leftsectioncn"; it goes negative if the left count exceeds the total.
     */
    public int getConsumedSectionCount() {
        return sectionCount - leftSectionCount;
    }

    private long classId;

    public Course getCourse() {
        return course;
    }

    public CourseClass getCourseClass() {
        return courseClass;
    }

    public long getCourseId() {
        return courseId;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getDurationMinutes() {
        return duration / 60;
    }

    /**
     * A courseExpireTs of 0 falls back to expireTime; -1 returns 0. Any other value is taken as
     * seconds and scaled, so 100 gives 100000.
     */
    public long getExpireMillis() {
        if (courseExpireTs == 0) {
            return expireTime * 1000;
        }

        if (courseExpireTs == -1) {
            return 0;
        }

        return courseExpireTs * 1000;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public Boolean getFixedForbid() {
        return fixedForbid;
    }

    public String getFixedForbidAlert() {
        return fixedForbidAlert;
    }

    /**
     * Any unknown "finflag" code reads as kUnclosed.
     */
    public Flag getFinishFlag() {
        return Flag.fromValue(finishFlag);
    }

    public long getSaleId() {
        return saleId;
    }

    public String getJumpRoute() {
        return jumpRoute;
    }

    public int getK12Grade() {
        return k12Grade;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public int getLeftMinutes() {
        return leftCount / 60;
    }

    public int getLeftSectionCount() {
        return leftSectionCount;
    }

    public int getLeftWorthlessSections() {
        return leftWorthlessSections;
    }

    public long getLevelId() {
        return levelId;
    }

    public MemberInfo getTeacher() {
        return teacher;
    }

    public int getSectionCount() {
        return sectionCount;
    }
}
