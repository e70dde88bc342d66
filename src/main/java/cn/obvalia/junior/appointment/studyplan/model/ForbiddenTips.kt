/*
 * Builds a ForbiddenTips from a response whose values sit under an "ent" object, copying the alert
 * flag, marquee text, alert text and alert color as they are.
 */
package cn.obvalia.junior.appointment.studyplan.model

import org.json.JSONObject

class ForbiddenTips(
    val needShowAlert: Boolean,
    val textmarquee: String,
    val textalert: String,
    val textalertcolor: String
) {

    companion object {
        fun fromJson(jsonObject: JSONObject): ForbiddenTips? {
            return try {
                val ent = jsonObject.optJSONObject("ent")
                val needShowAlert = ent.optBoolean("needshowalert")
                val textMarquee = ent.optString("textmarquee")
                val textAlert = ent.optString("textalert")
                val textAlertColor = ent.optString("textalertcolor")
                return ForbiddenTips(needShowAlert = needShowAlert,
                    textmarquee = textMarquee,
                    textalert = textAlert,
                    textalertcolor = textAlertColor)
            } catch (e: Exception) {
                // Reached when "ent" is absent: optJSONObject then yields null, the first read
                // from it throws, and the caller gets null instead of an object.
                null
            }
        }
    }
}
