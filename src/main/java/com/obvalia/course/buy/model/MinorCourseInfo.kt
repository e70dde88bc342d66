/*
 * Holds one sub-course entry and builds it from a JSON object. parse returns null for a null
 * object, for a kind other than 1 or 2, and for a kid that is missing or 0. Every other field
 * takes the org.json defaults when its key is absent.
 */
package com.obvalia.course.buy.model

import java.io.Serializable
import org.json.JSONObject

/**
 * 子课程属性结构
 */
data class MinorCourseInfo(
    val courseKind: Int,//课程类型   1副课    2精读课
    val courseId: Long,//课程id
    val serverCourseId: String,//服务端课程id
    val courseTitle: String,//课程名称
    val iconUrl: String,//课程图标
    val jumpRoute: String,//跳转路由
    val totalLessonCount: Int,//课程总课时
    val leftLessonCount: Int,//课程剩余课时
    val availableLessonCount: Int//可用课时
) : Serializable {
    companion object {
        const val COURSE_KIND_VICE = 1
        const val COURSE_KIND_INTENSIVE_READING = 2

        @JvmStatic
        fun parse(json: JSONObject?): MinorCourseInfo? {
            json ?: return null

            // optInt returns 0 for a missing key, so an entry without coursekind is rejected here.
            val courseKind = json.optInt("coursekind")
            if (courseKind != COURSE_KIND_VICE && courseKind != COURSE_KIND_INTENSIVE_READING) {
                return null
            }

            // optLong also gives 0 for a missing or non-numeric kid, which is rejected.
            val courseId = json.optLong("kid")
            if (courseId == 0L) {
                return null
            }

            // optString returns an empty string for absent keys, and the lesson counts below
            // default to 0.
            val serverCourseId = json.optString("skid")
            val courseTitle = json.optString("curriculumtitle")
            val iconUrl = json.optString("icon")
            val jumpRoute = json.optString("jumproute")
            val totalLessonCount = json.optInt("totallessonnum")
            val leftLessonCount = json.optInt("leftlessonnum")
            val availableLessonCount = json.optInt("canuselessonnum")

            return MinorCourseInfo(
                courseKind,
                courseId,
                serverCourseId,
                courseTitle,
                iconUrl,
                jumpRoute,
                totalLessonCount,
                leftLessonCount,
                availableLessonCount
            )
        }
    }
}
