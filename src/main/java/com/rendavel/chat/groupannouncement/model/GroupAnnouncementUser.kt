/*
 * User details passed alongside an announcement, Serializable for route arguments.
 */
package com.rendavel.chat.groupannouncement.model

import java.io.Serializable

data class GroupAnnouncementUser(
    val id: Long = 0,
    val name: String = "",
    val avatar: String = "",
) : Serializable
