/*
 * Turns a JSON object into a list of banner entries, each holding content text, a color string and
 * a list of color-text strings. The entries come from the array at ent.items. Null items are
 * skipped. Any exception stops parsing and returns the entries collected up to that point.
 */
package cn.obvalia.junior.appointment.studyplan.model

import org.json.JSONObject

class AppointmentBannerContent(
    val content: String,
    val color: String,
    val colortext: List<String>
) {
    companion object {
        fun parse(jsonObject: JSONObject): List<AppointmentBannerContent> {
            val list = mutableListOf<AppointmentBannerContent>()
            try {
                // If ent is missing, optJSONObject returns null and the chained call throws. The
                // catch below then returns an empty list.
                val bindSourceContentArray =
                    jsonObject.optJSONObject("ent").optJSONArray("items")
                bindSourceContentArray?.let {
                    for (index in 0 until it.length()) {
                        val item = it.optJSONObject(index)
                        item?.let { json ->
                            val colorList = mutableListOf<String>()
                            // An absent colortext array leaves colorList empty instead of failing
                            // the item.
                            json.optJSONArray("colortext")?.let {
                                for (k in 0 until it.length()) {
                                    colorList.add(it.optString(k))
                                }
                            }
                            // Missing content or color keys do not throw, because optString
                            // supplies a default value.
                            val content = json.optString("content")
                            val color = json.optString("color")
                            val bindSourceContent =
                                AppointmentBannerContent(content, color, colorList)
                            list.add(bindSourceContent)
                        }
                    }
                }
            } catch (_: java.lang.Exception) {
                // malformed content yields whatever was parsed so far
            }
            return list
        }
    }
}
