/*
 * Gson-parsed holder pairing startexecstamp with a mutable list of TeacherTimeItem entries.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

import java.util.ArrayList

data class TeacherTime(val startexecstamp:Long, var items:ArrayList<TeacherTimeItem>): GsonParseData {
}
