/*
 * Options for entering one lesson's classroom, which are read by ClassroomActivityBuilder.
 */
package com.jalroria.classroom.builder

import com.obvalia.talk.baseservice.course.CourseType

class ClassRoomOption(
    val lessonId: Long,
    val mCourseType: CourseType
) {
    var isFinishOnEnter = false
    var skipTips = false
    var extra: String = ""
    var isParent = false
}
