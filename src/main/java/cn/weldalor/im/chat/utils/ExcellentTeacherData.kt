/*
 * Immutable per-teacher record of the three flags cached by ExcellentTeacherManager.
 */
package cn.weldalor.im.chat.utils

data class ExcellentTeacherData(
        val teacherId: Long = 0,
        val excellentTeacher: Boolean = false,
        val isTopExcellentTeacher: Boolean = false,
        val isFullAttendanceExcellentTeacher: Boolean = false,
)
