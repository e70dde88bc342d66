/*
 * Turns a JSON response into a list of ViceCourseSchedule values, one for each entry of the
 * ent.classroominfos array. The class only holds the fields read from each entry, and the
 * companion's parse does all the reading.
 */
package cn.obvalia.junior.appointment.model

import org.json.JSONObject

class ViceCourseSchedule(
    val lessonid: Long,
    val secid: Long?,
    val stamp: Long,
    val kid: Long,
    val teaid: Long?,
    val coursewareid: Long,
    val reviewid: Long,
    val title: String,
    val reviewstatus: Int?,
    val idx: Int?,
    val ctype: Int?,
    val relatea: Int?,
    val disp: Int?,
    val ltype: Int?
) {

    companion object {

        fun parse(jsonObject: JSONObject): List<ViceCourseSchedule> = mutableListOf<ViceCourseSchedule>().apply {
            // A missing classroominfos array is skipped by the safe call, so parse returns an
            // empty list.
            jsonObject.optJSONObject("ent").optJSONArray("classroominfos")?.let {
                val length = it.length()
                for (index in 0 until length) {
                    val item = it.optJSONObject(index)
                    // optLong and optInt give 0 for absent keys, so the nullable fields of a
                    // parsed item hold 0 rather than null.
                    add(ViceCourseSchedule(
                        item.optLong("lessonid"),
                        item.optLong("secid"),
                        item.optLong("stamp"),
                        item.optLong("kid"),
                        item.optLong("teaid"),
                        item.optLong("coursewareid"),
                        item.optLong("reviewid"),
                        item.optString("title"),
                        item.optInt("reviewstatus"),
                        item.optInt("idx"),
                        item.optInt("ctype"),
                        item.optInt("relatea"),
                        item.optInt("disp"),
                        item.optInt("ltype")
                    ))
                }
            }
        }

    }

}
