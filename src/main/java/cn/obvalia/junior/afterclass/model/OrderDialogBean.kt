/*
 * Builds a dialog entry from a JSON object; a missing id or position becomes 0 and missing content
 * becomes an empty string.
 */
package cn.obvalia.junior.afterclass.model

import org.json.JSONObject

class OrderDialogBean(var id: Int, val position: Int, val content: String?) {
    companion object {
        fun parse(data: JSONObject): OrderDialogBean {
            return OrderDialogBean(data.optInt("id"), data.optInt("position"), data.optString("content"))
        }
    }
}
