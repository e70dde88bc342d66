/*
 * Holds renewal-prompt data that can only be built through parse, with the JSON key "text" filling
 * content.
 */
package com.obvalia.base.appointment.model

import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class RenewInfo private constructor(
    val renewpopup: Boolean,
    val leftnum: Int,
    val content: String?,
    val route: String?
) {
    companion object {
        fun parse(jsonObject: JSONObject): RenewInfo {
            val renew = jsonObject.optBoolean("renewpopup")
            val leftNum = jsonObject.optInt("leftnum")
            // optString returns an empty string rather than null for a missing key, so content and
            // route are non-null when built here.
            val content = jsonObject.optString("text")
            val route = jsonObject.optString("route")

            return RenewInfo(renew, leftNum, content, route)
        }
    }
}
