/*
 * Fetches the detail list for one reading lesson and maps each JSON record to a ReadLessonItem.
 * The DataListViewModel base sends the request to url with params, and params carries lessonId, so
 * lessonId must be set before loading. onExtParsed stores teacher records in a map and publishes
 * the first one through teacherInfoFlow. parseItem then looks up each item's teacher by teaid, so
 * an item only gets a teacher if that id was stored before the item was parsed.
 */
package cn.obvalia.junior.afterclass.wordcourse.viewmodel

import cn.obvalia.junior.afterclass.wordcourse.model.ReadLessonItem
import cn.obvalia.junior.afterclass.wordcourse.model.ReadRecordCount
import com.rendavel.rating.model.VideoStatus
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.compose.extension.forEachJsonItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class ReadCourseDetailViewModel : DataListViewModel<ReadLessonItem>() {

    /**
     * Read each time params is built; if it is left at 0, the request sends lessonid 0.
     */
    var lessonId: Long = 0

    private val teacherInfoState = MutableStateFlow<MemberInfo?>(null)
    val teacherInfoFlow: StateFlow<MemberInfo?> = teacherInfoState.asStateFlow()

    /**
     * Teachers keyed by id; when an id repeats, the later record replaces the earlier one.
     */
    private val teacherInfoMap = linkedMapOf<Long, MemberInfo>()

    override val url: String = "/order/student/readlessoninfo/get"

    override val params: JSONObject
        get() = JSONObject().apply {
            put("lessonid", lessonId)
        }

    override fun onExtParsed(json: JSONObject?) {
        json?.optJSONArray("teacherinfo")?.forEachJsonItem {
            val item = it as JSONObject
            val teacherInfo = MemberInfo().fromJson(item)
            // Only the first teacher reaches the flow, and once set, it is not replaced by later
            // parses.
            if (teacherInfoState.value == null) teacherInfoState.value = teacherInfo
            teacherInfoMap[teacherInfo.id] = teacherInfo
        }
    }

    override fun parseItem(json: JSONObject): ReadLessonItem? {
        // An absent read_record_data leaves readRecordCount null, and the formatter shows that as
        // its placeholder; within a present object, each missing count becomes 0.
        val readRecordJson = json.optJSONObject("read_record_data")
        val readRecord = readRecordJson?.let {
            ReadRecordCount(
                it.optInt("learn_word_count", 0),
                it.optInt("article_count", 0),
                it.optInt("core_word_count", 0)
            )
        }
        // Missing strings become empty strings and missing numbers 0; teacher stays null when
        // teaid has no stored entry.
        return ReadLessonItem(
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
            readRefurl = json.optString("read_ref_url"),
            readRecordCount = readRecord,
            teacher = teacherInfoMap[json.optLong("teaid")]
        )
    }
}
