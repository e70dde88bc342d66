/*
 * Parses a teacher's contact details from JSON and returns null instead of throwing if
 * construction fails.
 */
package com.rendavel.home.junior.model

import org.json.JSONObject

class HomeTeacherInfo private constructor(
    var id: Long,
    val avatar: String,
    val origavatar: String,
    val teasalename: String?,
    val teasalephone: String?,
    val teasalewechat: String?,
    var contactpage: String?
) {

    companion object {
        fun parse(data: JSONObject): HomeTeacherInfo? {
            return try {
                // The wechat field is read from the banzhurenwechat key, not teasalewechat, and
                // missing keys give empty strings and an id of zero.
                HomeTeacherInfo(
                    data.optLong("id"),
                    data.optString("avatar"),
                    data.optString("origavatar"),
                    data.optString("teasalename"),
                    data.optString("teasalephone"),
                    data.optString("banzhurenwechat"),
                    data.optString("contactpage")
                )
            } catch (e: Exception) {
                // Callers must handle a null result.
                null
            }
        }
    }

}
