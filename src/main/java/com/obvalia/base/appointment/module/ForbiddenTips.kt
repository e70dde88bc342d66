/*
 * Holds an alert flag, marquee text, alert text and alert color read from the "ent" object of a
 * JSON reply, exposed through plain getters. fromJson returns null rather than throwing when "ent"
 * is missing, because the !! then fails inside the try.
 */
package com.obvalia.base.appointment.module

import org.json.JSONObject

class ForbiddenTips(private val needShowAlert: Boolean, private val textMarquee: String, private val textAlert: String, private val textAlertColor: String) {

    companion object {
        fun fromJson(jsonObject: JSONObject): ForbiddenTips? {
            return try {
                val ent = jsonObject.optJSONObject("ent")!!
                ForbiddenTips(
                    ent.optBoolean("needshowalert"),
                    ent.optString("textmarquee"),
                    ent.optString("textalert"),
                    ent.optString("textalertcolor")
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    fun getNeedShowAlert(): Boolean {
        return needShowAlert
    }

    fun getTextAlert(): String {
        return textAlert
    }

    fun getTextAlertColor(): String {
        return textAlertColor
    }

    fun getTextMarquee(): String {
        return textMarquee
    }
}
