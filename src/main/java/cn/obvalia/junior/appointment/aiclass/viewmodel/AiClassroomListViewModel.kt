/*
 * Loads a paged list of AI classroom sections for one status, and separately looks up an
 * after-class entry from the student's order list. load stores status and limit before calling the
 * inherited requestPage, and the params getter reads those two fields. Each returned JSON item is
 * turned into an AiClassroom by parseItem, and onDataUpdated forwards completion to the optional
 * finish callback. requestOrderList runs a separate request whose items pass through
 * parseAfterClassInfo, and the chosen result is published on the classrooms LiveData.
 */
package cn.obvalia.junior.appointment.aiclass.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.obvalia.junior.appointment.aiclass.model.AfterClassInfo
import cn.obvalia.junior.appointment.aiclass.model.AiClassroom
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

class AiClassroomListViewModel : DataListViewModel<AiClassroom>() {

    private var finishCallback: (() -> Unit)? = null
    private var status: Int = 0
    /**
     * Starts at 10, but every load call overwrites it, and load's default of -1 drops the key from
     * params.
     */
    private var limit: Int = 10

    private val classroomsLiveData = MutableLiveData<AfterClassInfo?>()
    val classrooms: LiveData<AfterClassInfo?> = classroomsLiveData

    fun setFinishCallback(cb: (() -> Unit)?) {
        finishCallback = cb
    }

    override val params: JSONObject
        get() = JSONObject().apply {
            put("status", status)
            // For example, load(1, true) sends only {"status":1}, while load(1, true, 20) sends
            // {"status":1,"limit":20}.
            if (limit > 0) put("limit", limit)
        }

    override val url: String
        get() = "/tcsapi/rtc/aicoursemgr/user/ai/course/section/list"

    override fun parseItem(json: JSONObject): AiClassroom? {
        val info = json
        // Missing sub-objects become 0 or empty strings rather than errors. status comes from
        // "user", avatar and name come from "teacher", and every other field comes from "section";
        // parseItem returns null when notEmpty() is false.
        val user = info.optJSONObject("user")
        val section = info.optJSONObject("section")
        val teacher = info.optJSONObject("teacher")
        val item = AiClassroom(
            secId = section?.optLong("secid") ?: 0,
            courseWareId = section?.optLong("cid") ?: 0,
            title = section?.optString("title").orEmpty(),
            courseTitle = section?.optString("course_title").orEmpty(),
            cover = section?.optString("poster").orEmpty(),
            status = user?.optInt("status") ?: 0,
            router = section?.optString("router").orEmpty(),
            avatar = teacher?.optString("avartar").orEmpty(),
            teacher = teacher?.optString("name").orEmpty()
        )
        return item.takeIf { it.notEmpty() }
    }

    override fun onDataUpdated() {
        finishCallback?.invoke()
    }

    fun load(status: Int, isRefresh: Boolean, limit: Int = -1) {
        // The limit is stored even when the style check below skips the request.
        this.limit = limit
        // Other UI styles skip the request and report completion right away
        if (UIStyleController.isStyleThree() || UIStyleController.isStyleSix()) {
            this.status = status
            requestPage(isRefresh)
        } else {
            onDataUpdated()
        }
    }

    /**
     * Asks for at most 5 of the current user's orders, and the response is handled by
     * onListLoaded.
     */
    fun requestOrderList() {
        HttpTaskBuilder("/order/student/list/all").putParam("isstuordershareab", true).putParam("uid", AccountImpl.getImpl().getUserId())
            .putParam("limit", 5)
            .setListener { onListLoaded(it) }.build()
    }

    private fun onListLoaded(httpTask: HttpTask) {
        var afterClassInfo: AfterClassInfo? = null
        if (httpTask.result.success) {
            val ent = httpTask.result.data?.optJSONObject("ent")
            // Items are parsed in order, and each one that yields info replaces the previous one,
            // so the last qualifying item wins. A failed request or no qualifying item posts null.
            ent?.optJSONArray("items")?.forEachJsonItem {
                parseAfterClassInfo(it)?.let { info ->
                    afterClassInfo = info
                }
            }
        }
        // postValue delivers the value whatever thread the listener runs on.
        this@AiClassroomListViewModel.classroomsLiveData.postValue(afterClassInfo)
    }

    private fun parseAfterClassInfo(json: Any?): AfterClassInfo? {
        val info = if (json is JSONObject) {
            val sectionId = json.optLong("secid")
            val lessonId = json.optLong("lessonid")
            val kid = json.optLong("kid")
            val aiEntrance = json.optString("ai_entrance")
            with(json) {
                AfterClassInfo(
                    sectionID = sectionId,
                    lessonId = lessonId,
                    kid = kid,
                    aiEntrance = aiEntrance
                )
            }
        } else {
            null
        }

        // optString gives an empty string for a missing "ai_entrance", so those entries are
        // dropped, as are non-JSONObject items.
        return if (!TextUtils.isEmpty(info?.aiEntrance)) info else null
    }

}
