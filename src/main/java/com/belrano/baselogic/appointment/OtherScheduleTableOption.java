/*
 * Serializable bundle of schedule options for one member. The constructor sets course type kAll,
 * zero times and status, and an empty remark. Every field stays public for callers to change.
 */
package com.belrano.baselogic.appointment;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import java.io.Serializable;

public class OtherScheduleTableOption implements Serializable {
    public MemberInfo memberInfo;
    public long startTime;
    public CourseType courseType;
    public long selectedTime;
    public long endTime;
    public String remark;
    public int status;

    public OtherScheduleTableOption(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        this.startTime = 0;
        this.courseType = CourseType.kAll;
        this.selectedTime = 0;
        this.endTime = 0;
        this.remark = "";
        this.status = 0;
    }
}
