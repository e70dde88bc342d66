/*
 * Pages through the teachers that can be booked for a course. Each request is built from the
 * course id, the grade, a follow flag, the optional filters and an optional time stamp. Profiles
 * from the response's "userinfos" array are stored by id, and each item is matched to a stored
 * profile by its uid. Every setter goes through setTripleMessage, which stores all three values
 * and refreshes the list from the start.
 */
package cn.obvalia.junior.appointment.selectteacher.model

import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONArray
import org.json.JSONObject

class TeacherFilterList(private val courseId: Long, private val k12Grade: Int): QueryList<FilterableTeacher>() {

    /**
     * A value of zero means no time is sent in the request.
     */
    private var stamps = 0L
    private var teacherFilterData: TeacherFilterData? = null
    /**
     * Entries are never removed, so profiles from earlier responses stay available for lookups.
     */
    private val users: HashMap<Long, ServicerProfile> = HashMap()
    /**
     * Chooses which request key carries the stamp.
     */
    private var isSingle = true
    /**
     * Sent with each request and updated from each response, so the server's answer steers the
     * next page.
     */
    private var isFollow = true

    override fun fillQueryBody(body: JSONObject?) {
        super.fillQueryBody(body)
        body?.put("kid", courseId)
        body?.put("isfollow", isFollow)
        body?.put("grade", k12Grade)
        body?.put("limit",5)
        // The country arrays are always sent when filter data is set, even when they are empty.
        // Voice and gender are left out when they are 0.
        teacherFilterData?.let {data ->
            if (data.voice != 0) {
                body?.put("voice", data.voice)
            }
            if (data.gender != 0) {
                body?.put("gender", data.gender)
            }
            val countries = JSONArray()
            data.countries.forEach { nation ->
                countries.put(nation)
            }
            body?.put("countries", countries)
            val notCountries = JSONArray()
            data.notCountries.forEach { nation ->
                notCountries.put(nation)
            }
            body?.put("notcountries", notCountries)
        }
        // The single stamp is wrapped in a one-element array. It goes under "stampsbyone" when
        // single is true and under "appointstamps" when it is false.
        if (stamps > 0) {
            val stampArray = JSONArray()
            stampArray.put(stamps)
            body?.put(if (isSingle) "stampsbyone" else "appointstamps", stampArray)
        }
    }


    override fun getQueryUrlSuffix(): String {
        return "/teacherapi/teachermg/appoint/teacher/get"
    }

    override fun parseExtension(jsonObject: JSONObject?) {
        val users = jsonObject?.optJSONArray("userinfos")
        if (users != null && users.length() > 0) {
            for (i in 0 until users.length()) {
                val member = ServicerProfile().fromJson(users.optJSONObject(i))
                @Suppress("UNCHECKED_CAST")
                (this.users as MutableMap<Long, MemberInfo>)[member.id] = member
            }
        }
    }

    override fun parseNotItemEntityBeforeItems(jsonObject: JSONObject?) {
        //是否是关注的老师
        isFollow = jsonObject?.optBoolean("isfollow", true) ?: true
    }

    override fun parseItem(jsonObject: JSONObject?): FilterableTeacher? {
        jsonObject ?: return null
        val uid = jsonObject.optLong("uid")
        // An item whose uid has no stored profile is dropped, because null is returned.
        val user = users[uid] ?: return null
        val isfollow = jsonObject.optBoolean("isfollow")
        val isperferred = jsonObject.optBoolean("isperferred")
        val isdefault = jsonObject.optBoolean("isdefault")
        return FilterableTeacher(user, isfollow, isperferred, isdefault)
    }

    override fun queryMore() {
        // Items are cleared first, so each page replaces the held items instead of adding to them.
        mItems.clear()
        super.queryMore()
    }

    override fun refresh() {
        // Each refresh starts again from followed teachers, whatever flag the last response
        // returned.
        isFollow = true
        super.refresh()
    }

    fun setFilterData(data: TeacherFilterData?) {
        setTripleMessage(isSingle, stamps, data)
    }

    fun setSingleAndStamps(single: Boolean, stamp: Long) {
        setTripleMessage(single, stamp, teacherFilterData)
    }

    /**
     * Setting all three values together gives a single refresh for a combined change.
     */
    fun setTripleMessage(single: Boolean, stamp: Long, data: TeacherFilterData?) {
        teacherFilterData = data
        isSingle = single
        stamps = stamp
        refresh()
    }

}
