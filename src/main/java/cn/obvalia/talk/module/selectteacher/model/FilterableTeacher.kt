/*
 * Couples a member record with a followed flag shown by the adapter.
 */
package cn.obvalia.talk.module.selectteacher.model

import com.obvalia.image.MemberInfo

data class FilterableTeacher (
        val userInfo: MemberInfo,
        val isFollowed: Boolean
)
