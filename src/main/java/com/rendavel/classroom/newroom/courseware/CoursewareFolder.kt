package com.rendavel.classroom.newroom.courseware

import com.google.gson.annotations.SerializedName
import com.obvalia.talk.baseservice.data.GsonParseData

/**
 * 课件夹
 */
data class CoursewareFolder(
        @SerializedName("id")
        val id: Long = 0L,
        @SerializedName("parent_id")
        val parentId: Long = 0L,
        @SerializedName("path")
        val path: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("state")
        val state: Int = 0,
        @SerializedName("ctime")
        val createTimeSec: Long = 0L,
        @SerializedName("mtime")
        val modifyTimeSec: Long = 0L,
        @SerializedName("delete_time")
        val deleteTimeSec: Long = 0L,
        @SerializedName("material_count")
        val materialCount: Long = 0L,
        @SerializedName("children")
        val children: List<String>? = null,
        @SerializedName("uid")
        val uid: Long = 0L
): GsonParseData
