/*
 * Immutable value holding a course type plus numeric ids and a stamp, which default to zero.
 */
package com.rendavel.home.model

import com.obvalia.talk.baseservice.course.CourseType

data class Classroom(
    val courseType: CourseType,
    val kid: Long = 0,
    val lessonId: Long = 0,
    val courseWareId: Long = 0,
    val stamp: Long = 0
)
