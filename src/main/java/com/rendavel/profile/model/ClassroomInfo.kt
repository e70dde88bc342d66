/*
 * Holds classroom details, with every field defaulting to an empty string when it is absent.
 */
package com.rendavel.profile.model

data class ClassroomInfo(
        val uid: String = "",
        val cid: String = "",
        val roomId: String = "",
        val levelText: String = "",
        val thumbnailUrl: String = "",
        val msg: String = ""
)
