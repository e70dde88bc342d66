/*
 * Immutable remind record marked GsonParseData; only remindtitle and remindcontent are nullable,
 * so readers must handle missing text.
 */
package cn.obvalia.talk.module.homepage.teacher.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class PrepareLessonRemind(
    val isshowremind: Boolean,
    val remindtitle: String?,
    val remindcontent: String?,
    val teaid: Long,
    val kid: Long,
    val secid: Long,
    val roomid: Long,
    val trainstatus: Int
) : GsonParseData
