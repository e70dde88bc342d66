/*
 * Reads the reward shown after a coin-earning share from the "ent" object of a response, copying
 * its two string arrays into lists; any parse failure makes parse return null.
 */
package cn.obvalia.junior.afterclass.model

import androidx.annotation.Nullable
import org.json.JSONObject

class ShareCoinSuccessInfo(
    var coincnt: Int,
    val extra: ArrayList<String>?,
    val color: ArrayList<String>?,
    val image: String?,
    val jumpimage: String?,
    val jumpimagepad: String?,
    val jumpurl: String?
) {
    companion object {
        @Nullable
        fun parse(jsonObject: JSONObject): ShareCoinSuccessInfo? {
            return try {
                // A missing or non-object "ent" leaves this null, so the next call throws and the
                // catch returns null.
                val ent = jsonObject.optJSONObject("ent")
                val extra = ArrayList<String>()
                val color = ArrayList<String>()
                val extraArr = ent.optJSONArray("extra")
                val colorArr = ent.optJSONArray("color")
                extraArr?.let {
                    for (i in 0 until it.length()) {
                        // Any element that is not a string throws here, so parse returns null
                        // instead of a partial list.
                        extra.add(it[i] as String)
                    }
                }
                colorArr?.let {
                    for (i in 0 until it.length()) {
                        color.add(it[i] as String)
                    }
                }
                ShareCoinSuccessInfo(
                    ent.optInt("coincnt"),
                    extra,
                    color,
                    ent.optString("image"),
                    ent.optString("jumpimage"),
                    ent.optString("jumpimagepad"),
                    ent.optString("jumpurl")
                )
            } catch (e: Exception) {
                // Callers get null rather than an exception, so they must check it before use.
                null
            }
        }
    }
}
