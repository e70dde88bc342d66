/*
 * Pages teacher search results for one kid, narrowed by gender, country, tags and a time range.
 * Each setter stores its filter and calls refresh, and fillQueryBody sends only the filters that
 * differ from their defaults. parseExtraData collects the response's userinfos into a map by id,
 * and parseItem builds a FilterableTeacher only for items whose _id is already in that map.
 */
package cn.obvalia.talk.module.selectteacher.model

import android.text.TextUtils

import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList

import org.json.JSONArray
import org.json.JSONObject

class OfficialCourseTeacherFilterList(private val kid: Long) : QueryList<FilterableTeacher>() {

    /**
     * Keyed by member id; entries stay across refreshes, and a repeated id overwrites the earlier
     * entry.
     */
    private val memberInfos = HashMap<Long, MemberInfo>()

    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        json?.put("kid", kid)
        // Zero or negative values mean no gender filter, so the field is left out.
        if (gender > 0) {
            json?.put("gender", gender)
        }
        if (!TextUtils.isEmpty(country)) {
            json?.put("country", country)
        }
        // Tags go out as a JSON array, for example tag ids 3 and 7 become "tagids":[3,7].
        if (tagIds.isNotEmpty()) {
            val jsonArray = JSONArray()
            tagIds.forEach {
                jsonArray.put(it)
            }
            json?.put("tagids", jsonArray)
        }
        // Each time bound is sent on its own and only when positive, so a range can be open on one
        // side.
        if (beginTime > 0) {
            json?.put("begintime", beginTime)
        }
        if (endTime > 0) {
            json?.put("endtime", endTime)
        }
    }

    override fun parseExtraData(json: JSONObject?) {
        val userInfos = json?.optJSONArray("userinfos")
        if (null != userInfos && userInfos.length() > 0) {
            for (index in 0 until userInfos.length()) {
                val info = MemberInfo().parseFromJson(userInfos.optJSONObject(index))
                memberInfos[info.id] = info
            }
        }
    }

    /**
     * Returns null for a missing object or an unknown id, for example an item whose _id is 42 when
     * no userinfos entry had id 42.
     */
    override fun parseItem(json: JSONObject?): FilterableTeacher? {
        if (null == json) {
            return null
        }
        val id = json.optLong("_id")
        memberInfos[id]?.let {
            val followed = json.optBoolean("isfollow")
            return FilterableTeacher(it, followed)
        }
        return null
    }

    override fun getQueryUrl(): String {
        return "/teacherapi/teachermg/search/teacher/es"
    }

    /**
     * The defaults 0, "" and an empty tag list all mean the filter is off.
     */
    private var gender = 0

    private var country = ""

    private val tagIds = ArrayList<Int>()

    private var beginTime = 0L
    private var endTime = 0L

    /**
     * Every setter refreshes right away, so changing two filters one after the other triggers two
     * refreshes.
     */
    fun setCountry(country: String) {
        this.country = country
        refresh()
    }

    fun setGender(gender: Int) {
        this.gender = gender
        refresh()
    }

    fun setTagIds(tagIds: ArrayList<Int>) {
        // The ids are copied into this list, so later changes to the caller's list do not change
        // the query.
        this.tagIds.clear()
        this.tagIds.addAll(tagIds)
        refresh()
    }

    /**
     * @param beginTime 开始时间
     * @param endTime 结束时间
     */
    fun setTimeRange(beginTime: Long, endTime: Long) {
        // Both bounds are replaced together; passing 0 for either one removes that bound from the
        // next query.
        this.beginTime = beginTime
        this.endTime = endTime
        refresh()
    }
}
