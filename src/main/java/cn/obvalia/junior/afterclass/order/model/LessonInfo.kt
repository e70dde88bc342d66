/*
 * Holds lesson counts and an optional route and button text parsed from JSON.
 */
package cn.obvalia.junior.afterclass.order.model

import org.json.JSONObject

class LessonInfo(
    val totalnum: Int,
    val leftnum: Int,
    val route: String?,
    val button: String?
) {
    companion object {
        /**
         * Missing counts parse as 0, and optString fills in absent text.
         */
        fun parse(jsonObject: JSONObject): LessonInfo {
            return LessonInfo(
                jsonObject.optInt("totalnum"),
                jsonObject.optInt("leftnum"),
                jsonObject.optString("route"),
                jsonObject.optString("button")
            )
        }
    }

}
