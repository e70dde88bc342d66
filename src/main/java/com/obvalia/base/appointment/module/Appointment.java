/*
 * Holds one booking entry made of a type, a time and an untyped payload whose meaning depends on
 * the type, and orders entries by time so a list of them sorts chronologically.
 */
package com.obvalia.base.appointment.module;

import java.io.Serializable;

/**
 * 课前预约
 */
public class Appointment implements Serializable, Comparable<Appointment> {

    public enum AppointType {
        kSchedule,              //预约时间

        kCourseClass,           //课程
        kLiveCast,              //直播
        kOfficialClass,         //官方班别
        kSingleClass,           //单次课
        kRecordLesson,          //录播课
        kAiClass                //AI课
    }

    public Appointment(AppointType type, long time, Object data) {
        this.type = type;
        this.data = data;
        this.time = time;
    }

    /**
     * 预约的类型
     */
    private final AppointType type;
    /**
     * 预约的类型关联的数据，见：AppointType
     */
    private final Object data;
    /**
     * 预约的时间
     */
    private final long time;

    @Override
    public int compareTo(Appointment appointment) {
        // Returns -1, 0 or 1 from the sign of the time difference: times 100 and 250 give -1, and
        // equal times give 0.
        return (int) Math.signum(getTime() - appointment.getTime());
    }

    public Object getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public AppointType getType() {
        return type;
    }
}
