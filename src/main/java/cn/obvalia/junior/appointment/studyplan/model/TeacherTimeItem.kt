/*
 * Gson-parsed time slot whose select flag and scheduleTime can be changed after parsing.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class TeacherTimeItem(var select:Boolean, val startstamp:Long, var scheduleTime:Long, val peer:Long): GsonParseData {
}
