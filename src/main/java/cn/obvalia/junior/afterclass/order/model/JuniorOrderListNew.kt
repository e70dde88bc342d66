/*
 * Pages through the student order list query and joins side data from each response into its
 * orders. fillQueryBody adds the page limit, a flag, the optional kids array and uid to every
 * request. parseExtension fills lookup tables: users by id, knowledge by courseware id, lesson
 * extras by lesson id, plus reminder messages. parseItem reads those tables for each order, so it
 * only finds entries that parseExtension has already stored; nothing here clears the tables.
 * notifyListUpdate puts a unit exam entry at the head whenever the stored UnitExamInfo asks for
 * it.
 */
package cn.obvalia.junior.afterclass.order.model

import android.annotation.SuppressLint
import android.util.LongSparseArray
import com.rendavel.rating.model.OrderType
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONArray
import org.json.JSONObject

class JuniorOrderListNew(private var uid: Long) : QueryList<JuniorOrder>() {

    /**
     * Set through setUnitExam and read only by notifyListUpdate.
     */
    private var mUnitExamInfo: UnitExamInfo? = null

    @SuppressLint("UseSparseArrays")
    private val users = HashMap<Long, MemberInfo>()
    /**
     * Keyed by "cid"; only non-empty knowledge lists are ever put here.
     */
    private val courseKnowledge = LongSparseArray<ArrayList<Knowledge>>()
    /**
     * Keyed by "lessonid" from "recordlessons", and looked up by each order's lessonId.
     */
    private val mJuniorOrderViceExtraMap = HashMap<Long, JuniorOrderViceExtra>()
    /**
     * Replaced only on a first-page response whose "remindrecord" array is non-empty; otherwise
     * the previous messages stay.
     */
    val remindRecordMsg: ArrayList<String> = ArrayList()


    /**
     * Any id with no entry in the tables leaves teacher, student or knowledges null.
     */
    override fun parseItem(json: JSONObject): JuniorOrder {
        val juniorOrder = JuniorOrder().parse(json)
        juniorOrder.run {
            teacher = users[teacherId]
            student = users[studentId]
            knowledges = courseKnowledge[courseWareId]
        }
        var extra = mJuniorOrderViceExtraMap[juniorOrder.lessonId];
        // With no extra for the lesson, desc and poster both stay null.
        juniorOrder.desc = extra?.desc;
        extra = mJuniorOrderViceExtraMap[juniorOrder.lessonId];
        juniorOrder.poster = extra?.poster
        return juniorOrder
    }


    /**
     * Filled by setKids and sent as the "kids" array only while it is non-empty.
     */
    private val mKids = ArrayList<Long>()

    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        json?.put("limit", limit)
        json?.put("isstuordershareab",true)
        if (mKids.isNotEmpty()) {
            val array = JSONArray()
            for (uid in mKids) {
                array.put(uid)
            }
            json?.put("kids", array)
        }

        // A uid of 0 or below is left out of the request body.
        if (uid > 0) {
            json?.put("uid", uid)
        }
    }

    override fun getQueryUrlSuffix(): String {
        return "/order/student/list/all"
    }

    override fun notifyListUpdate() {
        // Keep the unit exam entry at the head of the list when it should be shown
        mUnitExamInfo?.run {
            if (display) {
                // The head check keeps repeated notifications from adding a second unit exam
                // entry.
                if (mItems.isEmpty()
                    || mItems[0].orderType != OrderType.kUnitExam
                ) {
                    mItems.add(0, JuniorOrder(OrderType.kUnitExam, mUnitExamInfo))
                }
            }
        }


        super.notifyListUpdate()
    }

    /**
     * Fixed page size, sent as "limit" with every request.
     */
    private var limit = 10
    var mABTest = "A"
        private set

    override fun parseExtension(json: JSONObject?) {
        // Falls back to "A" only when json itself is null.
        mABTest = json?.optString("userabinfo")?:"A"
        with(json?.optJSONArray("userinfos")) {
            if (this != null && this.length() > 0) {
                for (i in 0 until this.length()) {
                    val user = MemberInfo().fromJson(this.optJSONObject(i))
                    users[user.id] = user
                }
            }
        }
        with(json?.optJSONArray("knowledge")) {
            if (this != null && this.length() > 0) {
                for (i in 0 until this.length()) {
                    val item = this.optJSONObject(i) ?: continue
                    val courseId = item.optLong("cid")
                    // The key is read as "konwledges", spelled as it stands.
                    val knowledgeArray = item.optJSONArray("konwledges")
                    val knowledges = ArrayList<Knowledge>()
                    if (knowledgeArray != null && knowledgeArray.length() > 0) {
                        for (j in 0 until knowledgeArray.length()) {
                            val knowledgeBean = Knowledge.parse(knowledgeArray.optJSONObject(j))
                            if (knowledgeBean != null) {
                                knowledges.add(knowledgeBean)
                            }
                        }
                    }
                    // An empty result is not stored, so an earlier list for the same cid stays in
                    // place.
                    if (knowledges.isNotEmpty()) {
                        courseKnowledge.put(courseId, knowledges)
                    }
                }
            }
        }


        with(json?.optJSONArray("recordlessons")) {
            if (this != null && this.length() > 0) {
                for (i in 0 until this.length()) {
                    val tea = this.optJSONObject(i)
                    val data = JuniorOrderViceExtra.parse(tea)

                    mJuniorOrderViceExtraMap[data.lessonid] = data
                }
            }
        }
        with(json?.optJSONArray("remindrecord")) {
            // Messages are replaced only when isQueryMore() is false and the array has items.
            if (this != null && this.length() > 0 && !isQueryMore()) {
                remindRecordMsg.clear()
                for (i in 0 until this.length()) {
                    val tea = this.optJSONObject(i)
                    remindRecordMsg.add(tea.optString("msg"))
                }
            }
        }
    }

    fun removeOrder(juniorOrder: JuniorOrder) {
        mItems.remove(juniorOrder)
        notifyListUpdate()
    }

    /**
     * Copies the ids, so later changes to the caller's list do not reach the query; the copy is
     * used when the next request body is built.
     */
    fun setKids(kids: ArrayList<Long>) {
        mKids.clear()
        mKids.addAll(kids)
    }

    /**
     * Notifies at once so the unit exam entry can show up without waiting for a reload.
     */
    fun setUnitExam(data: UnitExamInfo?) {
        mUnitExamInfo = data
        notifyListUpdate()
    }
}
