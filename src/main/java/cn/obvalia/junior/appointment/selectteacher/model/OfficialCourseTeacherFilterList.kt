/*
 * Pages through teachers of one course with optional country, gender, tag and stamp filters.
 * fillQueryBody writes the course id plus each filter that is set into the request JSON.
 * parseExtension stores the response's "userinfos" profiles in a map keyed by id, and parseItem
 * joins each item to its profile from that map. Every setter except setLimit calls refresh() after
 * changing its filter.
 */
package cn.obvalia.junior.appointment.selectteacher.model

import android.text.TextUtils

import com.obvalia.talk.baseservice.query.QueryList
import com.rendavel.profile.domain.ServicerProfile

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class OfficialCourseTeacherFilterList(private val mCourseId: Long, private val suffix: String) :
    QueryList<FilterableTeacher>() {

    /**
     * An empty string means no "country" key is sent.
     */
    private var mCountry = ""

    /**
     * Only values above zero are sent as "gender", so 0 means no gender filter.
     */
    private var mGender = 0

    private val mTagIdList = ArrayList<Int>()

    /**
     * Sent only when positive, wrapped as a one-element array; for example, 5 gives "stamps": [5].
     */
    private var mStamps = 0L

    /**
     * Omitted from the request when zero or negative.
     */
    private var mLimit = 10

    /**
     * Profiles from parseExtension keyed by id, which parseItem reads to build each teacher.
     */
    private val mUsers = HashMap<Long, ServicerProfile>()

    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)

        json?.put("kid", mCourseId)

        if (mGender > 0) {
            json?.put("gender", mGender)
        }

        if (!TextUtils.isEmpty(mCountry)) {
            json?.put("country", mCountry)
        }

        if (mTagIdList.isNotEmpty()) {
            val array = JSONArray()
            for (tagId in mTagIdList) {
                array.put(tagId)
            }
            json?.put("tagids", array)
        }

        if (mStamps > 0) {
            val array = JSONArray()
            array.put(mStamps)
            json?.put("stamps", array)
        }

        // Sent on every query, whatever filters are set.
        json?.put("isperferred", true)

        if (mLimit > 0) {
            json?.put("limit", mLimit)
        }
    }

    override fun getQueryUrlSuffix(): String {
        return suffix
    }

    override fun parseExtension(json: JSONObject?) {
        val profiles = json?.optJSONArray("userinfos")
        if (null != profiles && profiles.length() > 0) {
            for (i in 0 until profiles.length()) {
                val userInfo = ServicerProfile().fromJson(profiles.optJSONObject(i))
                mUsers[userInfo.getId()] = userInfo
            }
        }
    }

    override fun parseItem(json: JSONObject?): FilterableTeacher? {
        if (null == json) {
            return null
        }

        // "uid" wins over "_id" when both are present; with neither, 0 is used and matches only a
        // profile stored under id 0.
        val uid = when {
            json.has("uid") -> {
                json.optLong("uid")
            }
            json.has("_id") -> {
                json.optLong("_id")
            }
            else -> {
                0L
            }
        }
        // An item with no stored profile gives null instead of a teacher.
        val profile = mUsers[uid]
        profile?.let {
            val isFavorite = json.optBoolean("isfollow")
            val isPreferred = json.optBoolean("isperferred")
            val isDefault = json.optBoolean("isdefault")
            return FilterableTeacher(profile, isFavorite, isPreferred, isDefault)
        }

        return null
    }

    fun setCountry(countryCode: String) {
        mCountry = countryCode
        refresh()
    }

    fun setGender(gender: Int) {
        mGender = gender
        refresh()
    }

    fun setTagIdList(tagIds: ArrayList<Int>) {
        mTagIdList.clear()
        mTagIdList.addAll(tagIds)
        refresh()
    }

    fun setStamps(stamps: Long) {
        mStamps = stamps
        refresh()
    }

    /**
     * Unlike the other setters, this does not call refresh(), so the new limit is used by the next
     * query that runs.
     */
    fun setLimit(limit: Int) {
        mLimit = limit
    }
}
