/*
 * Holds one entry of a learn-about list, and parse() builds the whole list from a JSON response.
 */
package com.obvalia.learning.chart.model

import org.json.JSONObject

class LearnAboutInfo(
    val title: String,
    val route: String,
    val icon: String,
    val locktoast: String,
    val status: Int,
    val clickevent: String,
) {
    companion object {
        fun parse(jsonObject: JSONObject): List<LearnAboutInfo> {
            val list = ArrayList<LearnAboutInfo>()
            // A missing ent object or items array gives an empty list rather than an error.
            val array = jsonObject.optJSONObject("ent")?.optJSONArray("items")
            array?.let {
                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects are skipped, and missing fields default to
                    // an empty string or 0.
                    val item = array.optJSONObject(i) ?: continue
                    val title = item.optString("title")
                    val route = item.optString("route")
                    val icon = item.optString("icon")
                    val locktoast = item.optString("locktoast")
                    val status = item.optInt("status")
                    val clickevent = item.optString("clickevent")
                    list.add(LearnAboutInfo(title, route, icon, locktoast, status, clickevent))
                }
            }

            return list
        }
    }
}
