package com.rendavel.junior.model

import org.json.JSONObject

/**
 * 预约/课程和学生身份数据
 */
data class AppointmentAndCourseData(
    val curriculumInfo: JSONObject?,
    val recentAppointment: RecentAppointment?,
    val trialCardData: TrialCardData?,
    val isOfficialStudent: Boolean,
    val isCache: Boolean
)
