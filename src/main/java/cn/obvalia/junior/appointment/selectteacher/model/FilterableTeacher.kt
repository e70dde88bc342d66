/*
 * One query result: a teacher profile with its follow, preferred and default flags.
 */
package cn.obvalia.junior.appointment.selectteacher.model

import com.rendavel.profile.domain.ServicerProfile

data class FilterableTeacher(
    val userInfo: ServicerProfile,
    val isFollowed: Boolean,
    val isPreferred: Boolean,
    val isDefault: Boolean
)
