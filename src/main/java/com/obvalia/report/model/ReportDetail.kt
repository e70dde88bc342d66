/*
 * Builds an immutable report record from one JSON item and resolves its student and teacher ids
 * against a supplied MemberInfo list. An id with no match leaves that member null, and a null JSON
 * object yields no record.
 */
package com.obvalia.report.model

import com.obvalia.account.image.MemberInfo
import org.json.JSONObject

data class ReportDetail(
        val createTime: Long,
        val lessonId: Long,
        val content: String? = "",
        val student : MemberInfo? = null,
        val teacher : MemberInfo? = null) {
    companion object {
        fun parse(json: JSONObject?, users : ArrayList<MemberInfo>) : ReportDetail? {
            json ?: return null
            val ct = json.optLong("ct")
            val sid = json.optLong("stuid")
            val tid = json.optLong("teaid")
            var lessonId = json.optLong("lessonid")
            val content = json.optString("content")
            // first user whose id matches
            var student : MemberInfo? = null
            for (info in users) {
                if (info.id == sid) {
                    student = info
                    break
                }
            }
            // The teacher is found by a separate scan of the same list, so one user fills both
            // roles when the stuid and teaid values are equal.
            var teacher : MemberInfo? = null
            for (info in users) {
                if (info.id == tid) {
                    teacher = info
                    break
                }
            }

            return ReportDetail(ct, lessonId, content, student, teacher)
        }
    }
}
