/*
 * Groups the labels that belong to one star count, parsed from a JSON object whose configitems
 * array holds the individual labels.
 */
package com.rendavel.rating.student.model

import org.json.JSONObject

data class RatingStarLabelCountGroup(
    val starCount: Int,
    val labels: ArrayList<RatingStarLabel>
) {

    companion object {

        fun parse(data: JSONObject): RatingStarLabelCountGroup {
            val starCount = data.optInt("startype")
            val items = data.optJSONArray("configitems")
            val labels = ArrayList<RatingStarLabel>()

            // A missing or empty configitems array gives an empty label list, never null.
            if (null != items && items.length() > 0) {
                val len = items.length()
                for (i in 0 until len) {
                    val item = items.optJSONObject(i)
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (null != item) {
                        labels.add(RatingStarLabel.parse(item))
                    }
                }
            }

            return RatingStarLabelCountGroup(starCount, labels)
        }
    }

}
