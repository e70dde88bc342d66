/*
 * Holds lesson-hour counts with an optional route and button text, read from a JSON object.
 */
package cn.obvalia.junior.afterclass.order.model

import org.json.JSONObject

/**
 * @Description 课时信息
 */
class LessionInfo(
    val totalNum: Int,
    val leftNum: Int,
    val route: String?,
    val button: String?,
) {
    companion object {
        /**
         * Absent counts read as 0, and absent route or button keys read as empty strings.
         */
        fun fromJson(jsonObject: JSONObject): LessionInfo {
            return LessionInfo(
                totalNum = jsonObject.optInt("totalnum"),
                leftNum = jsonObject.optInt("leftnum"),
                route = jsonObject.optString("route"),
                button = jsonObject.optString("button")
            )
        }
    }
}
