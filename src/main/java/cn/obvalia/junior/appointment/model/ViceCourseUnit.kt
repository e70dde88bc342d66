/*
 * Reads the ent.data.items array of a JSON response into ViceCourseUnit objects. Each unit also
 * has a mutable selected flag that is kept apart from the parsed data.
 */
package cn.obvalia.junior.appointment.model

import org.json.JSONObject

class ViceCourseUnit(
    val rewid: Long,
    val kid: Long,
    val secid: Long,
    val level: Long,
    val title: String
) {

    /**
     * Not read from JSON, so every parsed unit starts unselected.
     */
    var selected = false

    companion object {

        fun parse(jsonObject: JSONObject): ArrayList<ViceCourseUnit>? {
            // Items parsed before a failure are kept
            return ArrayList<ViceCourseUnit>().apply {
                try {
                    // If ent or data is absent, this chained call throws and the catch below
                    // swallows it. In that case an empty list comes back, and the result is never
                    // null.
                    val rewardInfosJson =
                        jsonObject.optJSONObject("ent").optJSONObject("data").optJSONArray("items")
                    val size = rewardInfosJson.length()
                    for (i in 0 until size) {
                        val item = rewardInfosJson.optJSONObject(i)
                        add(
                            ViceCourseUnit(
                                item.optLong("rewid"),
                                item.optLong("kid"),
                                item.optLong("secid"),
                                item.optLong("level"),
                                item.optString("title")
                            )
                        )
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

}
