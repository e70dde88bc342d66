/*
 * Fetches the detail list for one word lesson and maps each JSON record to a WordLessonItem. The
 * request goes to url with params built from lessonId, so lessonId must be set before loading.
 * onExtParsed reads the teacherinfo array: every teacher goes into teacherInfoMap, and the first
 * one also goes into teacherInfoFlow. parseItem reads the two optional nested statistics blocks
 * and attaches the teacher found under the item's teaid. That lookup only succeeds if onExtParsed
 * stored the id before the item was parsed.
 */
package cn.obvalia.junior.afterclass.wordcourse.viewmodel

import cn.obvalia.junior.afterclass.wordcourse.model.AntiForgetCount
import cn.obvalia.junior.afterclass.wordcourse.model.WordLessonItem
import cn.obvalia.junior.afterclass.wordcourse.model.WordRecordCount
import com.rendavel.rating.model.VideoStatus
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.compose.extension.forEachJsonItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class WordCourseDetailViewModel : DataListViewModel<WordLessonItem>() {

    /** lessonid, 传参 */
    var lessonId: Long = 0

    /**
     * Stays null until the first teacher record is parsed; after that it keeps that first teacher.
     */
    private val teacherInfoState = MutableStateFlow<MemberInfo?>(null)
    val teacherInfoFlow: StateFlow<MemberInfo?> = teacherInfoState.asStateFlow()

    /**
     * Teachers keyed by id; when an id repeats, the later record overwrites the earlier one.
     */
    private val teacherInfoMap = linkedMapOf<Long, MemberInfo>()

    override val url: String = "/order/student/wordlessoninfo/get"

    /**
     * Built fresh on every read, so it carries the current lessonId.
     */
    override val params: JSONObject
        get() = JSONObject().apply {
            put("lessonid", lessonId)
        }

    override fun onExtParsed(json: JSONObject?) {
        json?.optJSONArray("teacherinfo")?.forEachJsonItem {
            // Each teacherinfo entry must be a JSON object, because the cast fails on anything
            // else.
            val item = it as JSONObject
            val teacherInfo = MemberInfo().fromJson(item)
            if (teacherInfoState.value == null) teacherInfoState.value = teacherInfo
            teacherInfoMap[teacherInfo.id] = teacherInfo
        }
    }

    /**
     * An absent word_record_count leaves the field null; within a present object, each missing
     * count becomes 0.
     */
    override fun parseItem(json: JSONObject): WordLessonItem? {
        // 提取嵌套统计
        val wordRecordCount = json.optJSONObject("word_record_count")?.let {
            WordRecordCount(
                total_count = it.optInt("total_count", 0),
                mastered_count = it.optInt("mastered_count", 0),
                familiar_count = it.optInt("familiar_count", 0),
                new_count = it.optInt("new_count", 0),
                learned_rate = it.optInt("learned_rate", 0),
                cumulative_learned_count = it.optInt("cumulative_learned_count", 0)
            )
        }
        // An absent anti_forget_count gives null, which formatWordCourseStats shows as its
        // placeholder for anti-forget lessons.
        val antiForgetCount = json.optJSONObject("anti_forget_count")?.let {
            AntiForgetCount(
                total_count = it.optInt("total_count", 0),
                unreviewed_count = it.optInt("unreviewed_count", 0),
                familiar_count = it.optInt("familiar_count", 0),
                wrong_count = it.optInt("wrong_count", 0),
                reviewed_count = it.optInt("reviewed_count", 0),
                review_mastery_rate = it.optInt("review_mastery_rate", 0)
            )
        }
        // wordrefurl and word_report_url fall back to empty strings. A missing videostatus is read
        // as 0 before VideoStatus.fromValue.
        return WordLessonItem(
            stuid = json.optLong("stuid", 0),
            teaid = json.optLong("teaid", 0),
            grade = json.optString("grade"),
            lessonid = json.optLong("lessonid", 0),
            orderid = json.optLong("orderid", 0),
            roomid = json.optLong("roomid", 0),
            stamp = json.optLong("stamp", 0),
            kid = json.optLong("kid", 0),
            videoStatus = VideoStatus.fromValue(json.optInt("videostatus")),
            coursetitle = json.optString("coursetitle"),
            isaudition = json.optBoolean("isaudition", false),
            isantiforget = json.optBoolean("isantiforget", false),
            wordrefurl = json.optString("wordrefurl"),
            word_report_url = json.optString("word_report_url"),
            word_record_count = wordRecordCount,
            anti_forget_count = antiForgetCount,
            teacher = teacherInfoMap[json.optLong("teaid")]
        )
    }
}
