/*
 * Holds the per-lesson extra data from a "recordlessons" entry: ids for student, teacher, lesson,
 * section, room and kid, plus a stamp, title, desc and poster. JuniorOrderListNew stores these by
 * lessonid and copies desc and poster onto the matching orders.
 */
package cn.obvalia.junior.afterclass.order.model

import org.json.JSONObject

class JuniorOrderViceExtra(
    val stuid: Long,
    val teaid: Long,
    val lessonid: Long,
    val stamp: Long,
    val secid: Long,
    val roomid: Long,
    val kid: Long,
    val title: String,
    val desc: String,
    val poster: String
) {
    companion object {
        /**
         * Missing numeric keys come back as 0 and missing strings as "", following org.json's
         * optLong and optString defaults.
         */
        fun parse(data: JSONObject): JuniorOrderViceExtra {
            val stuid = data.optLong("stuid")
            val teaid = data.optLong("teaid")
            val lessonid = data.optLong("lessonid")
            val stamp = data.optLong("stamp")
            val secid = data.optLong("secid")
            val roomid = data.optLong("roomid")
            val kid = data.optLong("kid")
            val title = data.optString("title")
            val desc = data.optString("desc")
            val poster = data.optString("poster")
            return JuniorOrderViceExtra(
                stuid,
                teaid,
                lessonid,
                stamp,
                secid,
                roomid,
                kid,
                title,
                desc,
                poster
            )
        }
    }

}
