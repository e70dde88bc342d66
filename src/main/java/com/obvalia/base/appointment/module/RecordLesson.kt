/*
 * Carries one lesson record built from a flat JSON object and kept Serializable so it can travel
 * through Java serialization. fromJson fills all thirteen fields, but only courseware id, kid,
 * lesson id, stamp and title have getters.
 */
package com.obvalia.base.appointment.module

import org.json.JSONObject
import java.io.Serializable

/**
 * 课程记录信息
 */
class RecordLesson(
    private var lessonId: Long,
    private val stamp: Long,
    private val kid: Long,
    private val teaId: Long,
    private val reviewId: Long,
    private val coursewareId: Long,
    private val secId: Long,
    private val idx: Int,
    private val title: String?,
    private val ctype: Long,
    private val relateA: Long,
    private val reviewStatus: Int,
    private val disp: Long
) : Serializable {

    companion object {
        /**
         * Missing keys never throw: optLong and optInt give 0 and optString gives "" for absent
         * keys, so a record built from an empty object has lesson id 0 and title "", not null.
         */
        fun fromJson(data: JSONObject): RecordLesson {
            return RecordLesson(
                data.optLong("lessonid"),
                data.optLong("stamp"),
                data.optLong("kid"),
                data.optLong("teaid"),
                data.optLong("reviewid"),
                data.optLong("coursewareid"),
                data.optLong("secid"),
                data.optInt("idx"),
                data.optString("title"),
                data.optLong("ctype"),
                data.optLong("relatea"),
                data.optInt("reviewstatus"),
                data.optLong("disp")
            )
        }
    }

    fun getCoursewareId(): Long {
        return coursewareId
    }

    fun getKid(): Long {
        return kid
    }

    fun getLessonId(): Long {
        return lessonId
    }

    fun getStamp(): Long {
        return stamp
    }

    fun getTitle(): String? {
        return title
    }
}
