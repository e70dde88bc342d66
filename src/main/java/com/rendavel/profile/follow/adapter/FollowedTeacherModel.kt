/*
 * Describes one list row: its view type, an optional title and an optional teacher profile.
 */
package com.rendavel.profile.follow.adapter

import com.rendavel.profile.domain.ServicerProfile

data class FollowedTeacherModel(
    val type: Int,
    val title: String? = null,
    val model: ServicerProfile? = null,
)
