/*
 * Converts the "ent.items" array of a response into a list of course records, one per JSON object
 * in the array. Missing fields fall back to 0 or an empty string, and the method never throws on a
 * missing "ent" or "items".
 */
package cn.obvalia.junior.afterclass.model

import org.json.JSONObject

class ViceCourseRecord(
    val stuid: Long,
    val teaid: Long?,
    val lessonid: Long,
    val stamp: Long,
    val secid: Long?,
    val roomid: Long,
    val kid: Long,
    val title: String,
    val desc: String,
    val picture: String
) {
    companion object {
        fun parse(jsonObject: JSONObject): List<ViceCourseRecord> {
            val records = ArrayList<ViceCourseRecord>()
            // Safe calls here and below make a missing "ent" or "items" return an empty list.
            val ent = jsonObject.optJSONObject("ent")
            val items = ent?.optJSONArray("items")
            items?.let {
                for (index in 0 until it.length()) {
                    // Entries that are not JSON objects give null and are skipped, so the result
                    // can be shorter than the array.
                    val item = it.optJSONObject(index)
                    item?.let {
                        val stuid = item.optLong("stuid")
                        // optLong returns 0 when the key is missing, so teaid and secid come back
                        // as 0 rather than null.
                        val teaid = item.optLong("teaid")
                        val lessonid = item.optLong("lessonid")
                        val stamp = item.optLong("stamp")
                        val secid = item.optLong("secid")
                        val roomid = item.optLong("roomid")
                        val kid = item.optLong("kid")
                        val title = item.optString("title")
                        val desc = item.optString("desc")
                        // The picture field is filled from the "poster" key.
                        val picture = item.optString("poster")
                        records.add(
                            ViceCourseRecord(
                                stuid,
                                teaid,
                                lessonid,
                                stamp,
                                secid,
                                roomid,
                                kid,
                                title,
                                desc,
                                picture
                            )
                        )
                    }
                }
            }
            // The list keeps the array's order, without de-duplication.
            return records
        }
    }
}
