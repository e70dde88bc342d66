/*
 * Holds one course entry parsed from JSON by a private constructor. The only way to build one is
 * fromJson. The caller supplies the type tag, and every other field comes from a short JSON key.
 */
package com.rendavel.junior.model

import org.json.JSONObject

/**
 * 课程信息
 */
class CurriculumInfo private constructor(
    val type: String,
    val sessionId: Long,
    val teacherId: String,
    val curriculumTitle: String?,
    /// 课程ID
    val courseId: Long?,
    /// 总课程数量
    val totalLessonNum: Int?,
    /// 剩余课程数量
    val leftLessonNum: Int?,

    /// 可上的课程数量
    val canUseLessonNum: Int?,
    /// 跳转title
    val jumpTitle: String?,
    /// 跳转路由
    val jumpRoute: String?,

    /// 需要展示的icon
    val icon: String?,
    /// 展示类型
    val styleType: Int,

    val courseType: Int,
    /// 是否永久封禁
    val isFixedForbid: Boolean,
    //永久封禁的警语文案
    val fixedForbidAlert: String,
) {
    companion object {
        /**
         * The opt getters never throw on missing keys. An absent number becomes 0, an absent
         * string "" and an absent boolean false. So the nullable fields are never null; a payload
         * without "kid", for example, gives courseId 0. type is not read from JSON.
         */
        fun fromJson(type: String, data: JSONObject): CurriculumInfo {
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
                data.optString("fixedforbidalert")
            )
        }
    }
}
