/*
 * Serializable mark record with a url, a check flag and a total score, built from JSON through
 * parse.
 */
package com.rendavel.rating.model

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable
import org.json.JSONObject

@StabilityInferred(parameters = 0)
data class TeachingMark(
        val mark_url: String?,
        val ischeck: Int,
        val totalscore: Int) : Serializable {

    companion object {
        @JvmStatic
        fun parse(jsonObject: JSONObject?): TeachingMark? {
            // A null object yields null. Missing keys become an empty string or 0 through
            // optString and optInt, so they do not throw.
            if (jsonObject == null) {
                return null
            }
            return TeachingMark(
                    jsonObject.optString("mark_url"),
                    jsonObject.optInt("ischeck"),
                    jsonObject.optInt("totalscore"))
        }
    }
}
