package com.rendavel.classroom.builder

import com.obvalia.talk.baseservice.course.CourseType

/**
 * 教室初始化时传入的参数信息
 *
 * @param lessonId        课程id
 * @param mCourseType     课程类别
 * finishParent     进入教室时，是否同时关闭之前的activity，默认为false
 * parent           是不是开始上课的家长
 * bypassTips       是否跳过提示信息
 * extra            额外信息，用于教室上报
 */
class ClassRoomOption(val lessonId: Long, mCourseType: CourseType) {
    val courseType: CourseType
    /**
     * When true, the launching activity is finished once the classroom opens or the entry fails.
     */
    var finishParent = false
    /**
     * Parents skip the enter-classroom tips dialog in ClassroomActivityBuilder.
     */
    var parent = false
    var bypassTips = false
    /**
     * Sent as the extra route parameter when the new classroom opens; defaults to an empty string.
     */
    var extra: String = ""

    init {
        this.courseType = mCourseType
    }
}
