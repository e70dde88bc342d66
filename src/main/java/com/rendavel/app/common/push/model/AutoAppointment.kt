/*
 * Turns the "items" array of a push payload into an observable list of entries for data binding,
 * with one entry per JSON object.
 */
package com.rendavel.app.common.push.model

import androidx.databinding.ObservableArrayList
import org.json.JSONObject

class AutoAppointment(
    val teaid: Long,
    val teaavatar: String?,
    val teaname: String?,
    val bt: Long,
    val firstschedule: Long
) {
    companion object {
        fun parse(jsonObject: JSONObject): ObservableArrayList<AutoAppointment> {
            // A payload without an "items" array yields an empty list rather than null.
            val arrays = jsonObject.optJSONArray("items") ?: return ObservableArrayList()

            val array = ObservableArrayList<AutoAppointment>()
            for (i in 0 until arrays.length()) {
                // Entries that are not JSON objects are skipped, and missing fields fall back to 0
                // for longs and an empty string for text.
                val jsonArr = arrays.optJSONObject(i) ?: continue
                array.add(
                    AutoAppointment(
                        jsonArr.optLong("teaid"),
                        jsonArr.optString("teaavatar", ""),
                        jsonArr.optString("teaname", ""),
                        jsonArr.optLong("bt"),
                        jsonArr.optLong("firstschedule")
                    )
                )
            }

            return array
        }
    }
}
