/*
 * Holds renewal prompt data, which can only be created through parse because the constructor is
 * private.
 */
package cn.obvalia.junior.afterclass.model

import org.json.JSONObject

class RenewInfo private constructor(
    val renewpopup: Boolean,
    val content: String?,
    val route: String?
) {
    companion object {
        fun parse(jsonObject: JSONObject): RenewInfo {
            val renewpopup = jsonObject.optBoolean("renewpopup")
            // The content field is read from the "text" key; missing keys give false or an empty
            // string.
            val content = jsonObject.optString("text")
            val route = jsonObject.optString("route")
            return RenewInfo(renewpopup, content, route)
        }
    }
}
