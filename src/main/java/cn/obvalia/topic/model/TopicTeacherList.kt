/*
 * Queries the teachers of one topic and returns a ServicerProfile per item. parseExtension fills
 * two lookup maps from the response's "users" and "userviews" arrays, keyed by member id and by
 * uid. parseItem then resolves each item's "uid" against those maps. An item is matched only if
 * the maps already hold that response's entries.
 */
package cn.obvalia.topic.model

import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.profile.domain.UserViews

import org.json.JSONObject

class TopicTeacherList(private val topicId: Long): QueryList<ServicerProfile>() {

    private var limit = 0L
    private val memberInfos: HashMap<Long, MemberInfo> = HashMap()
    private val userViews: HashMap<Long, UserViews> = HashMap()

    /**
     * "topicid" is always sent. "limit" is sent only after setLimit has set a positive value, so
     * setLimit(0) leaves it out.
     */
    override fun fillQueryBody(json: JSONObject) {
        super.fillQueryBody(json)
        json.put("topicid", topicId)
        if (limit > 0) {
            json.put("limit", limit)
        }
    }

    override fun parseExtension(json: JSONObject?) {
        val usersJson = json?.optJSONArray("users")
        if (usersJson != null && usersJson.length() > 0) {
            for (i in 0 until usersJson.length()) {
                val amount = usersJson.optJSONObject(i)
                val memberInfo = MemberInfo().fromJson(amount)
                // A later entry with the same id replaces an earlier one.
                memberInfos[memberInfo.getId()] = memberInfo
            }
        }
        val userViewsJson = json?.optJSONArray("userviews")
        if (userViewsJson != null && userViewsJson.length() > 0) {
            for (i in 0 until userViewsJson.length()) {
                val amount = userViewsJson.optJSONObject(i)
                val userViews = UserViews().fromJson(amount)
                this.userViews[userViews.getUid()] = userViews
            }
        }
    }

    override fun getQueryUrlSuffix(): String {
        return "/topic/gettopicteacherlist"
    }

    /**
     * An unknown uid yields an empty ServicerProfile() rather than null. A known uid is updated
     * from its views, which may be absent from the map and then passed as null.
     */
    override fun parseItem(json: JSONObject): ServicerProfile {
        val memberInfo = memberInfos[json.optLong("uid")]
        return if (memberInfo != null) {
            val result = ServicerProfile(memberInfo)
            result.updateFromViews(userViews[result.getId()])
            result
        } else {
            ServicerProfile()
        }
    }

    fun setLimit(limit1: Long) {
        limit = limit1
    }
}
