/*
 * Holds a knowledge title with its "knowledges" strings joined into one content line.
 */
package cn.obvalia.junior.afterclass.order.model

import androidx.annotation.Nullable
import org.json.JSONObject

data class Knowledge(val title: String, val content: String) {
    companion object {

        /**
         * Returns null when json is null or its array is absent or empty; for example ["a","b"]
         * gives the content "a, b".
         */
        @Nullable
        fun parse(json: JSONObject?): Knowledge? {
            json ?: return null
            val title = json.optString("title")
            val knowledge = json.optJSONArray("knowledges")
            if (knowledge != null && knowledge.length() != 0) {
                var value = knowledge.optString(0)
                val contents = StringBuilder(value)
                for (i in 1 until knowledge.length()) {
                    contents.append(", ${knowledge.optString(i)}")
                }
                value = contents.toString()
                return Knowledge(title, value)

            }
            return null
        }
    }


}
