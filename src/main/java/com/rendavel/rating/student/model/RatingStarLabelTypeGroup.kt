/*
 * Parses one rating type into its label groups, keyed by star count in a SparseArray, using
 * RatingStarLabelCountGroup.parse for each staritems entry.
 */
package com.rendavel.rating.student.model

import android.util.SparseArray
import org.json.JSONObject

data class RatingStarLabelTypeGroup(
    val type: Int,
    val labelCountGroups: SparseArray<RatingStarLabelCountGroup>
) {

    companion object {

        fun parse(data: JSONObject): RatingStarLabelTypeGroup {
            val type = data.optInt("commenttype")
            val items = data.optJSONArray("staritems")
            val labelCountGroups = SparseArray<RatingStarLabelCountGroup>()

            // Without staritems the group holds an empty SparseArray.
            if (null != items && items.length() > 0) {
                val len = items.length()
                for (i in 0 until len) {
                    val item = items.optJSONObject(i)
                    if (null != item) {
                        val labelCountGroup = RatingStarLabelCountGroup.parse(item)
                        // A later group with the same star count replaces an earlier one; two
                        // entries with startype 5 leave only the second under key 5.
                        labelCountGroups.put(labelCountGroup.starCount, labelCountGroup)
                    }
                }
            }
            return RatingStarLabelTypeGroup(type, labelCountGroups)
        }

    }
}
