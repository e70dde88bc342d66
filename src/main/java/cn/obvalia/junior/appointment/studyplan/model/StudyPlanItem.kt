package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

/**
 * Holdstamp is mutable and defaults to 0. The three descriptions may be null.
 */
data class StudyPlanItem(val Holddesc: String?,
                         val Tododesc: String?,
                         val Todoroute: String?,
                         var Holdstamp: Long = 0):GsonParseData
