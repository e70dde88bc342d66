/*
 * Queries teacher comment reports and filters them by teacher and student only when those ids are
 * positive. The userinfos array in the response extension fills users, which parseItem searches
 * for each report's student and teacher. If parseExtension has not run before the items are
 * parsed, those members come out null.
 */
package com.obvalia.report.model

import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class ReportDetailList constructor(teaId : Long = 0, var studentId : Long = 0) : QueryList<ReportDetail>() {
    val teacherId = teaId
    private val users = ArrayList<MemberInfo>()

    override fun parseItem(json: JSONObject?): ReportDetail? {
        return ReportDetail.parse(json, users)
    }

    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        if (teacherId > 0L) {
            json?.put("teaid", teacherId)
        }
        if (studentId > 0L) {
            json?.put("stuid", studentId)
        }
    }

    override fun getQueryUrlSuffix(): String {
        return "/comment/teacher/classteacher/list"
    }

    override fun parseExtension(json: JSONObject?) {
        val users = json?.optJSONArray("userinfos")
        if (users != null && users.length() > 0) {
            for (index in 0 until users.length()) {
                val user = MemberInfo().fromJson(users.optJSONObject(index))
                // Users are only ever appended here, so entries from earlier responses stay in the
                // list.
                this.users.add(user)
            }
        }
    }
}
