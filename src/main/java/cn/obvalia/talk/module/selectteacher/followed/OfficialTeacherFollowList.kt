/*
 * Pages through the followed or preferred teachers of one course from the endpoint suffix it is
 * given. Each response's "userinfos" array is cached as profiles keyed by id. Each item is then
 * matched to that cache by its "uid", so an item can only be built once parseExtension has stored
 * the matching profile.
 */
package cn.obvalia.talk.module.selectteacher.followed

import android.util.LongSparseArray

import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import com.rendavel.profile.domain.ServicerProfile

import org.json.JSONObject

class OfficialTeacherFollowList(private val courseId: Long, private val suffix: String) : QueryList<FollowedTeacher>() {
    private val teacherProfiles: LongSparseArray<ServicerProfile> = LongSparseArray()
    private var pageLimit: Long = 0

    override fun getQueryUrlSuffix(): String {
        return suffix
    }

    /**
     * Adds the current user id, the course id and a fixed flag to the base body; "limit" is sent
     * only when pageLimit is positive.
     */
    override fun fillQueryBody(data: JSONObject) {
        super.fillQueryBody(data)
        data.put("uid", AccountImpl.getImpl().getUserId())
        data.put("kid", courseId)
        data.put("isperferred", true)
        if (pageLimit > 0) {
            data.put("limit", pageLimit)
        }
    }

    /**
     * A null object, or a missing or empty "userinfos" array, leaves the cache unchanged.
     * Otherwise every entry is parsed and stored under its id, and a later entry with the same id
     * replaces an earlier one.
     */
    override fun parseExtension(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }

        val userInfoList = jsonObject.optJSONArray("userinfos")
        if (userInfoList == null || userInfoList.length() <= 0) {
            return
        }

        var i = 0
        val len = userInfoList.length()
        if (len <= 0) {
            return
        }

        while (true) {
            val userInfo = ServicerProfile().fromJson(userInfoList.optJSONObject(i))
            // the parsed result is stored as returned, without a type check
            @Suppress("UNCHECKED_CAST")
            (teacherProfiles as LongSparseArray<MemberInfo>).put(userInfo.id, userInfo)
            ++i
            if (i >= len) {
                break
            }

        }
    }

    /**
     * A missing "uid" reads as 0, and a missing flag reads as false.
     */
    override fun parseItem(itemData: JSONObject): FollowedTeacher? {
        val userId = itemData.optLong("uid")
        val isPreferred = itemData.optBoolean("isperferred")
        // If no profile was cached for this uid, the item is dropped by returning null.
        var teacher = teacherProfiles.get(userId) ?: return null
        return FollowedTeacher(teacher, isPreferred)
    }
}
