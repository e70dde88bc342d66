/*
 * Holds one teacher's contact details, built from JSON only through fromJson. contactPage is the
 * one field that can be reassigned later.
 */
package com.rendavel.junior.model

import org.json.JSONObject

/** 教务老师信息 */
class HomeTeacherInfo private constructor(
    val id: Long,
    val avatar: String,
    val origAvatar: String,
    val teaSaleName: String?,
    val teaSalePhone: String?,
    val banzhurenWechat: String?,
    var contactPage: String?
) {

    companion object {

        /**
         * Absent keys give 0 for id and "" for every string field, so none of the nullable strings
         * end up null. Any exception during construction makes the result null instead of
         * propagating.
         */
        fun fromJson(data: JSONObject): HomeTeacherInfo? {
            return try {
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
                null
            }
        }
    }
}
