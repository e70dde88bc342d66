/*
 * Holds three teacher-status flags, each false unless it is set.
 */
package com.rendavel.profile.model

data class ExcellentTeacherInfo(
        val excellentTeacher: Boolean = false,
        val isTopExcellentTeacher: Boolean = false,
        val isFullAttendanceExcellentTeacher: Boolean = false
)
