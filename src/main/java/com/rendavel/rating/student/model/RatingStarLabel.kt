/*
 * Holds one rating label parsed from server JSON.
 */
package com.rendavel.rating.student.model

import org.json.JSONObject

data class RatingStarLabel(
    val id: Long,
    val tagId: Long,
    val ratingType: Int,
    val starCount: Int,
    val tagName: String
) {

    companion object {

        /**
         * Absent keys yield the opt defaults instead of throwing.
         */
        fun parse(data: JSONObject): RatingStarLabel {
            val id = data.optLong("id")
            val tagId = data.optLong("tagid")
            val ratingType = data.optInt("commenttype")
            // The star count is read from the startype key.
            val starCount = data.optInt("startype")
            val tagName = data.optString("name")
            return RatingStarLabel(id, tagId, ratingType, starCount, tagName)
        }
    }

}
