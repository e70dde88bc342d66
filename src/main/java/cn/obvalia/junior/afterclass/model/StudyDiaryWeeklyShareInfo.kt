/*
 * Turns the "ent" object of a weekly study diary share response into share and scholarship
 * settings, returning null when parsing throws.
 */
package cn.obvalia.junior.afterclass.model

import org.json.JSONObject

class StudyDiaryWeeklyShareInfo(
    var buttontext: String,
    val shouleshare: Boolean,//是否需要分享
    val coin: Int,//奖学金数量
    val extra: String?,//奖学金信息
    val color: String?,//奖学金变红数量
    val shouldreward: Boolean,//是否给奖学金
    val shouldrewardcoin: Int?,//分享送奖学金数量
    val alerttext: String,//分享成功弹窗文案
    val alertcolortext: ArrayList<String>//黄色部分提示文案
) {
    companion object{
        fun parse(jsonObject: JSONObject): StudyDiaryWeeklyShareInfo? {
            try {
                // If "ent" is absent, the call on the next line throws and the method returns
                // null.
                val ent = jsonObject.optJSONObject("ent")
                val array = ent.optJSONArray("alertcolortext")
                val colors = ArrayList<String>()
                // A missing "alertcolortext" array leaves colors empty, but a non-string element
                // throws and makes the method return null.
                array?.let {
                    (0 until it.length()).forEach { index ->
                        colors.add(it[index] as String)
                    }
                }
                // Absent numbers read as 0 and absent flags as false, so shouldrewardcoin is 0
                // rather than null when the key is missing.
                return StudyDiaryWeeklyShareInfo(
                    ent.optString("buttontext") ?: "",
                    ent.optBoolean("shouleshare"),
                    ent.optInt("coin"),
                    ent.optString("extra"),
                    ent.optString("color"),
                    ent.optBoolean("shouldreward"),
                    ent.optInt("shouldrewardcoin"),
                    ent.optString("alerttext") ?: "",
                    colors
                )
            } catch (e: Exception) {
                // Any exception thrown above, including a failed string cast, ends here.
                return null
            }
        }
    }
}
