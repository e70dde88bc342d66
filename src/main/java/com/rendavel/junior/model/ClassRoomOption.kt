/*
 * Pairs a mutable room id with a mutable course type.
 */
package com.rendavel.junior.model

import com.obvalia.talk.baseservice.course.CourseType

class ClassRoomOption(
    var roomId: Long,
    var mCourseType: CourseType
) {
}
