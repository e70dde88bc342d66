/*
 * Pages through abnormal records from the feedback list endpoint and decodes each item into
 * Abnormal. Each item is joined with its student from the users array in the response extension.
 * The deposit value from the same extension is exposed read-only.
 */
package com.rendavel.teacher.afterclass.abnormal.model

import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class AbnormalList : QueryList<Abnormal>() {
    private val memberInfoMap = HashMap<Long, MemberInfo>()
    var deposit = 0L
        private set

    override fun getQueryUrlSuffix(): String {
        return "/teacherapi/feedback/abnormalrecord/list"
    }

    /**
     * Runs before the items are parsed, so the user map is filled before parseItem looks students up.
     */
    override fun parseExtension(jsonExt: JSONObject?) {
        jsonExt?.optJSONArray("users")?.let {
            for (i in 0 until it.length()) {
                val memberInfo = MemberInfo().parseFromJson(it.optJSONObject(i))
                // A repeated id overwrites the earlier entry.
                memberInfoMap[memberInfo.id] = memberInfo
            }
        }

        deposit = jsonExt?.optLong("deposit") ?: 0L
    }

    override fun parseItem(json: JSONObject): Abnormal {
        val abnormal = Abnormal.fromJson(json)
        // A student missing from users leaves member null.
        abnormal.member = memberInfoMap[abnormal.studentId]
        return abnormal
    }
}
