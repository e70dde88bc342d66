/*
 * Serializable holder of public, mutable settings for a schedule query. Callers set the fields
 * directly after construction.
 */
package com.obvalia.baselogic.appointment;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import java.io.Serializable;

public class OtherScheduleTableOption implements Serializable {

    public long startTime;//开始时间
    public long endTime;//结束时间
    public CourseType courseType;//课程类型
    public int status;//状态
    public long teacherId;//成员id
    public long pageSize;//每页显示条数
    public long pageIndex;//请求的页数
    public MemberInfo memberInfo;
    public String remark;//备注
    public int maxCount;
    public long courseId;
    public int stype;
    public int k12Grade;

    /**
     * Stores the member and sets kAll course type, zero times, status and teacher, an empty remark
     * and a zero max count. pageSize, pageIndex, courseId, stype and k12Grade keep Java's default
     * 0.
     */
    public OtherScheduleTableOption(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        startTime = 0;
        courseType = CourseType.kAll;
        endTime = 0;
        status = 0;
        teacherId = 0;
        remark = "";
        maxCount = 0;
    }

}
