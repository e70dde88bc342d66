/*
 * Carries the lesson id and course type for entering a classroom, plus settings for finishing the
 * caller, parent viewing and extra pass-through data.
 */
package cn.obvalia.talk.module.classroom.classroom.builder

import com.obvalia.talk.baseservice.course.CourseType

class ClassRoomOption(val lessonId: Long, val mCourseType: CourseType) {
    /**
     * 是否打开完后马上finish现在页面
     */
    var finishOnOpen = false
    /**
     * 是否作为家长（家长视角再看孩子的课程）
     */
    var parent = false

    /**
     * 透传给课堂页面的额外参数
     */
    var extra:String = ""

    /**
     * 空实现，传入的值不会被使用
     */
    fun setReserved(reserved: Boolean) {}
}
