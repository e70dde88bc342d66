/*
 * Loads the courses owned by the signed-in account and attaches each course's teacher. Users
 * listed in a page's ext block are cached by id, parseItem looks the teacher up in that cache, and
 * refresh empties the cache before reloading.
 */
package com.obvalia.course.create.list

import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.course.base.Course
import com.obvalia.talk.baseservice.course.CourseType
import org.json.JSONObject
import java.util.HashMap

class MyCreatedCourseViewModel: DataListViewModel<Course>() {

    private val membersById = HashMap<Long, MemberInfo>()
    /**
     * A getter, so the owner id is read from the account each time the parameters are requested.
     */
    override val params: JSONObject get() {
        val params = JSONObject()
        params.put("owner", AccountImpl.getImpl().getAccountIdNumber())
        params.put("ctype", CourseType.kAll.code)
        params.put("official", 1)
        return params
    }

    override val url: String = "/ugc/curriculum/get"

    override fun onExtParsed(ext: JSONObject?) {
        ext?.apply {
            optJSONArray("users")?.let {
                for (i in 0 until it.length()) {
                    val user = it.optJSONObject(i)
                    user?.let {
                        val member = MemberInfo().fromJson(it)
                        // A repeated id replaces the earlier entry.
                        membersById[member.id] = member
                    }
                }
            }
        }
    }

    override fun refresh() {
        membersById.clear()
        super.refresh()
    }

    override fun parseItem(json: JSONObject): Course? {
        return json?.let { item ->
            Course().parseWithStatus(item).also {
                // Stays null when the teacher id is not in the cache.
                it.teacher = membersById[it.teacherId]
            }
        }
    }
}
