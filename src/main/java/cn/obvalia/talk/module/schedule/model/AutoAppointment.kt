/*
 * Turns a JSON response into an observable list of AutoAppointment entries, one for each object in
 * its "items" array. A missing array gives an empty list, non-object entries are skipped, and
 * missing fields become 0 or an empty string.
 */
package cn.obvalia.talk.module.schedule.model

import androidx.databinding.ObservableArrayList

import org.json.JSONObject

class AutoAppointment(teaId: Long, val avatar: String?, val name: String?, bt: Long, val firstSchedule: Long) {
    companion object  {
        fun parseList(jsonObject: JSONObject) : ObservableArrayList<AutoAppointment> {
            val jsonArray = jsonObject.optJSONArray("items") ?: return ObservableArrayList<AutoAppointment>()
            val autoAppointment = ObservableArrayList<AutoAppointment>()
            for (s in 0 until jsonArray.length()) {
                val json = jsonArray.optJSONObject(s)
                // optJSONObject returns null for a non-object element, so that element adds
                // nothing and the other entries keep their order.
                json?.run {
                    autoAppointment.add(AutoAppointment(optLong("teaid"),
                            optString("teaavatar", ""), optString("teaname", ""),
                            optLong("bt"), optLong("firstschedule")))
                }
            }
            return autoAppointment
        }
    }
}
