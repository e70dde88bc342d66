/*
 * Immutable value pairing nullable installurl and audio strings with an Int source.
 */
package cn.obvalia.junior.appointment.studyplan.model

data class StudyPlanExtra(val installurl: String?,
                          val source: Int,
                          val audio: String?)
