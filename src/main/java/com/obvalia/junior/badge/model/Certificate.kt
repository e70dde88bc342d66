/*
 * Holds the certificate fields read from a JSON object; the private constructor makes fromJson the
 * only way to create one.
 */
package com.obvalia.junior.badge.model

import java.io.Serializable
import org.json.JSONObject

class Certificate private constructor(val type: Int, val name: String, val originImage: String,
                                      val createTime: Long, val route: String): Serializable {
    companion object {
        /**
         * Missing keys fall back to org.json defaults: 0 for ct and stype, and an empty string for
         * the text fields.
         */
        fun fromJson(data: JSONObject): Certificate {
            val createTime = data.optLong("ct")
            val type = data.optInt("stype")
            val originImage = data.optString("originurl")
            val name = data.optString("cname")
            val route = data.optString("router")
            return Certificate(type, name, originImage,  createTime, route)
        }
    }
}
