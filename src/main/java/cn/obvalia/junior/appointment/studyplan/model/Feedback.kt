/*
 * A feedback reason with id and text, plus a select flag that defaults to false.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class Feedback(
    val id: Int?,
    var text: String?,
    var select: Boolean = false
): GsonParseData
