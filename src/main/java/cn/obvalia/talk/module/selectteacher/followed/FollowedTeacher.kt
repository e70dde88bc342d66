/*
 * Pairs a teacher profile with a flag marking them as preferred.
 */
package cn.obvalia.talk.module.selectteacher.followed

import com.rendavel.profile.domain.ServicerProfile

data class FollowedTeacher(val teacher: ServicerProfile, val isPreferred: Boolean)
