/*
 * Builds the paged query for a student's orders on top of QueryList and enriches each parsed
 * order. fillQueryBody adds the page limit and, when positive, the uid to the request body.
 * parseExtension reads the response's "userinfos" and "knowledge" arrays into two lookup maps.
 * parseItem then parses each order and attaches teacher, student and knowledge entries from those
 * maps, so an order only gets what parseExtension has already stored. Neither map is ever cleared,
 * so entries from earlier responses stay available to later items of the same instance.
 */
package cn.obvalia.junior.afterclass.order.model

import android.annotation.SuppressLint
import android.util.LongSparseArray
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * @Description 课程列表请求对象
 *
 */
class JuniorOrderList(private var uid: Long): QueryList<JuniorOrder>() {

    /**
     * Member info keyed by member id, shared by the teacher and student lookups.
     */
    @SuppressLint("UseSparseArrays")
    private val memberInfoMap: HashMap<Long, MemberInfo> = HashMap()
    /**
     * Knowledge lists keyed by course id.
     */
    private val knowledgeMap: LongSparseArray<ArrayList<Knowledge>> = LongSparseArray()

    /**
     * Page size sent with each query; defaults to 10.
     */
    private var limit = 10

    /**
     * A uid of 0 or below is left out of the body entirely, not sent as 0.
     */
    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        json?.put("limit", limit)
        if (uid > 0) {
            json?.put("uid", this.uid)
        }
    }

    /**
     * A member id that appears twice keeps the info parsed last.
     */
    override fun parseExtension(json: JSONObject?) {
        json?.optJSONArray("userinfos")?.apply {
            if (this.length() > 0) {
                for (index in 0 until this.length()) {
                    val memberInfo = MemberInfo().fromJson(this.optJSONObject(index))
                    memberInfoMap[memberInfo.id] = memberInfo
                }
            }
        }

        json?.optJSONArray("knowledge")?.apply {
            if (this.length() > 0) {
                for (index in 0 until this.length()) {
                    this.optJSONObject(index)?.apply {
                        val cid = optLong("cid")
                        val knowledgeJson = this.optJSONArray("konwledges")
                        val knowledgeList = ArrayList<Knowledge>()
                        if (knowledgeJson != null && knowledgeJson.length() > 0) {
                            for (knowledgeIndex in 0 until knowledgeJson.length()) {
                                // Entries that Knowledge.parse rejects with null are left out of
                                // the list.
                                Knowledge.parse(knowledgeJson.optJSONObject(knowledgeIndex))?.apply {
                                    knowledgeList.add(this)
                                }
                            }
                        }
                        // Only non-empty lists are stored, so a course with no knowledge items
                        // gets null knowledges in parseItem.
                        if (knowledgeList.isNotEmpty()) {
                            knowledgeMap.put(cid, knowledgeList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ids without a matching entry leave teacher, student or knowledges null.
     */
    override fun parseItem(json: JSONObject): JuniorOrder {
        return JuniorOrder().parse(json).apply {
            this.teacher = memberInfoMap[this.teacherId]
            this.student = memberInfoMap[this.studentId]
            this.knowledges = knowledgeMap.get(this.courseId)
        }
    }

    /**
     * Takes effect on the next query body built by fillQueryBody.
     */
    fun setLimit(limit: Int) {
        this.limit = limit
    }

    override fun getQueryUrlSuffix(): String {
        return "/order/student/list"
    }
}
