/*
 * Builds one learning-map unit from a JSON object through parse, which is the only way to create
 * one because the constructor is private. Missing keys fall back to the org.json defaults, so the
 * nullable text and number fields come out as empty strings or zero rather than null. Only the
 * anti-forgetting records stay null, and only when the records key is absent.
 */
package com.rendavel.home.junior.model

import com.obvalia.compose.extension.forEachJsonItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * 学习地图单元
 */
class CurriculumInfo private constructor(
    val type: String,
    val sid: Long,
    val teaid: String,
    val curriculumtitle: String?,
    val kid: Long?,
    val totallessonnum: Int?,
    val leftlessonnum: Int?,
    val canuselessonnum: Int?,
    val jumptitle: String?,
    val jumproute: String?,
    val icon: String?,
    val stype: Int,
    val ctype: Int,
    val fixedforbid: Boolean,
    val fixedforbidalert: String,
    val leftworthlesssections: Int,
    val k12Grade: Int,
    val subKids: JSONArray,
    val antiForgotRecords: ArrayList<AntiForgotRecord>? = null,

    ) {

    companion object {
        /**
         * These values are meant for the type argument, but parse stores whatever string it is
         * given without checking it against them.
         */
        const val TYPE_MAJOR = "major"

        const val TYPE_MINOR = "minor"

        /**
         * The JSON keys are lowercase, so k12Grade is read from k12grade and subKids from subkids,
         * which becomes an empty array when the key is missing.
         */
        fun parse(type: String, data: JSONObject): CurriculumInfo {
            return CurriculumInfo(
                type,
                data.optLong("sid"),
                data.optString("teaid"),
                data.optString("curriculumtitle"),
                data.optLong("kid"),
                data.optInt("totallessonnum"),
                data.optInt("leftlessonnum"),
                data.optInt("canuselessonnum"),
                data.optString("jumptitle"),
                data.optString("jumproute"),
                data.optString("icon"),
                data.optInt("stype"),
                data.optInt("ctype"),
                data.optBoolean("fixedforbid"),
                data.optString("fixedforbidalert"),
                data.optInt("leftworthlesssections"),
                data.optInt("k12grade"),
                data.optJSONArray("subkids") ?: JSONArray(),
                data.optJSONArray("records")?.let { rds ->
                    val records = ArrayList<AntiForgotRecord>()
                    // Only object entries become records and any other entry is skipped, so an
                    // array of one object and the number 5 gives a one-element list.
                    rds.forEachJsonItem { item ->
                        if (item is JSONObject) {
                            records.add(
                                AntiForgotRecord(
                                    teacherId = item.optLong("teaid"),
                                    originalKid = item.optLong("original_kid"),
                                    kid = item.optLong("kid"),
                                    stamp = item.optLong("stamp"),
                                    lessonId = item.optLong("original_lessonid"),
                                    total = item.optInt("total_count"),
                                    left = item.optInt("remain_count"),
                                    expire = item.optLong("expire_time")
                                )
                            )
                        }
                    }
                    // An empty records array gives an empty list, not null.
                    records
                }
            )
        }
    }
}
