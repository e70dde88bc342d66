/*
 * Parses a response into one ViceCourseJoinInfo, reading every scalar field from ent.data and
 * turning its holdtimes array into OpenTime entries. Unlike SelectCourseContent.parse, it is
 * all-or-nothing: any failure returns null instead of partial data.
 */
package cn.obvalia.junior.appointment.model

import org.json.JSONObject

class ViceCourseJoinInfo(
    val stuid: Long,
    val rewid: Long,
    val kid: Long,
    val secid: Long,
    val cid: Long,
    val roomid: Long,
    val level: Long,
    val ver: Long,
    val idx: Long,
    val title: String,
    val aicount: Long,
    val enable: Boolean,
    val poster: String,
    val intro: String,
    val opentimedesc: String,
    val holdtimes: List<OpenTime>?,
) {
    companion object {
        /**
         * A missing ent, data or holdtimes makes the chained calls throw, and the catch turns that
         * into a null result, so callers must handle null.
         */
        fun parse(jsonObject: JSONObject): ViceCourseJoinInfo? {
            return try {
                val holdList = mutableListOf<OpenTime>()
                val appointmentInternalData =
                    jsonObject.optJSONObject("ent").optJSONObject("data")
                val holdTimesJsonArray =
                    appointmentInternalData.optJSONArray("holdtimes")
                val holdListLength = holdTimesJsonArray.length()
                for (i in 0 until holdListLength) {
                    // A holdtimes element that is not an object fails the non-null JSONObject
                    // declaration, which discards the whole result.
                    val holdTimeJson: JSONObject = holdTimesJsonArray.optJSONObject(i)
                    // The stamp is multiplied by 1000 before it is stored, so a stamp of 90 is
                    // kept as 90000; the product is a Long.
                    val startTime = holdTimeJson.optLong("stamp") * 1000
                    val isHolder = holdTimeJson.optBoolean("ishold")
                    val openTime = OpenTime(stamp = startTime, ishold = isHolder)
                    holdList.add(openTime)
                }
                val stuid = appointmentInternalData.optLong("stuid")
                val rewid = appointmentInternalData.optLong("rewid")
                val kid =
                    appointmentInternalData.optLong("kid")
                val secid = appointmentInternalData.optLong("secid")
                val cid = appointmentInternalData.optLong("cid")
                val roomid = appointmentInternalData.optLong("roomid")
                val level = appointmentInternalData.optLong("level")
                val ver = appointmentInternalData.optLong("ver")
                val idx = appointmentInternalData.optLong("idx")
                val title =
                    appointmentInternalData.optString("title")
                val aicount = appointmentInternalData.optLong("aicount")
                val enable =
                    appointmentInternalData.optBoolean("enable")
                val poster =
                    appointmentInternalData.optString("poster")
                val intro =
                    appointmentInternalData.optString("intro")
                val opentimedesc = appointmentInternalData.optString("opentimedesc")
                // Arguments are positional and must follow the constructor order exactly; many are
                // Long, so swapping two of them would still compile.
                ViceCourseJoinInfo(
                    stuid, rewid, kid, secid, cid,
                    roomid, level, ver, idx, title,
                    aicount, enable, poster, intro, opentimedesc, holdList
                )
            } catch (_: Exception) {
                null
            }
        }
    }
}
