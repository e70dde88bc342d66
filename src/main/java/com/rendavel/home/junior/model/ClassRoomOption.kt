package com.rendavel.home.junior.model

import com.obvalia.talk.baseservice.course.CourseType

/**
 * 进入教室的配置数据
 */
class ClassRoomOption(var mClassId: Long, var mCourseType: CourseType)
