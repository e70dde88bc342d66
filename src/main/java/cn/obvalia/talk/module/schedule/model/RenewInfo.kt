/*
 * Builds a RenewInfo from a JSON object, using org.json defaults (false, 0, empty string) for any
 * key that is missing.
 */
package cn.obvalia.talk.module.schedule.model

import org.json.JSONObject

class RenewInfo private constructor(val renewPopup: Boolean, val leftNum: Int, val text: String?, val route: String?){
    companion object {
        fun parse(jsonObject: JSONObject): RenewInfo {
            val renewPopup = jsonObject.optBoolean("renewpopup")
            val leftNum = jsonObject.optInt("leftnum")
            // Without a fallback, optString returns an empty string for a missing key, so text and
            // route are non-null after parse.
            val text = jsonObject.optString("text")
            val route = jsonObject.optString("route")
            return RenewInfo(renewPopup, leftNum, text, route)
        }
    }
}
