/*
 * Holds the string keys for passing teacher, course, grade and original-booking values, plus a
 * seventy-two-hour span in seconds.
 */
package cn.obvalia.junior.appointment.selectteacher.model

class Constants {

    companion object {

        const val PARAM_PROFILE = "currentTeacher"

        const val PARAM_COURSE_ID = "courseId"

        //k12年级
        const val K_OBJECT_K_12_GRADE = "k12grade"

        //原订课的课程id
        const val PARAM_ORIGIN_COURSE_ID = "originkid"

        const val PARAM_ORIGIN_LESSON_ID = "originlesson"

        //七十二小时的秒数
        const val SEVENTY_TWO_HOUR_SECONDS = 259200L
    }
}
