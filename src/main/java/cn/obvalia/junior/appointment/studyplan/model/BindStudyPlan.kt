/*
 * Holds a parsed study-plan recommendation: an id, two show flags, feedback reasons and schedule
 * info. Every field is nullable.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class BindStudyPlan(
    val recommendid:Long?,
    val showreason: Boolean?,
    val showschedule: Boolean?,
    val reasonlist: ArrayList<Feedback>?,
    val scheduleinfo: RecommendationSchedule?
): GsonParseData
