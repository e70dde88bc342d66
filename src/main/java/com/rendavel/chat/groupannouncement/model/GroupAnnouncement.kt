/*
 * Holds one announcement, Serializable so it can be passed as a route argument.
 */
package com.rendavel.chat.groupannouncement.model

import java.io.Serializable

data class GroupAnnouncement(
    val id: Long = 0,
    val dialogid: Long = 0,
    val uid: Long = 0,
    val content: String = "",
    val ct: Long = 0,
    val ut: Long = 0,
    val read_status: Int = 1,
) : Serializable {
    /**
     * Only read_status 0 counts as unread, so the default of 1 means read.
     */
    fun unRead(): Boolean {
        return read_status == 0
    }
}
