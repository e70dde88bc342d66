/*
 * Immutable bundle of curriculum JSON, the recent appointment, trial card data, and student, cache
 * and VIP flags.
 */
package com.rendavel.home.junior.model

import org.json.JSONObject

data class AppointmentAndCourseData(
    val curriculumInfo: JSONObject?,
    val recentAppointment: RecentAppointment?,
    val trialCardData: TrialCardData?,
    val isOfficialStudent:Boolean,
    val isCache:Boolean,
    val isVip: Boolean = false,
    val vipRoute: String? = null,
)
