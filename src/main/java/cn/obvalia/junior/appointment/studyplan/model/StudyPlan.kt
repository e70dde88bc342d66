/*
 * Describes a study plan: schedule, teacher and title fields, a nullable list of StudyPlanItem
 * entries, and a list of closed stamps.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

/**
 * Only title and weekly lack a default or null; schedule_id, schedulestamp and bt default to 0,
 * closed_stamp to empty.
 */
data class StudyPlan(val schedule_id: Long = 0,
                     var schedulestamp: Long = 0,
                     val teaid: Long?,
                     var name: String?,
                     var avatar: String?,
                     val lessonschedulelist: List<StudyPlanItem>?,
                     val title: String,
                     val gradekidtitle: String?,
                     val weekly: Boolean,
                     val bt: Long = 0,
                     val closed_stamp: List<Long> = emptyList()):
        GsonParseData
