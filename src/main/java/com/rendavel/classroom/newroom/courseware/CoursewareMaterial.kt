/*
 * Gson-mapped record of one courseware material as the server returns it, with each JSON key set
 * by @SerializedName and missing values left at the Kotlin defaults of 0 or null. Derived getters
 * choose a preview URL and a key for telling materials apart. isSelectable compares the state
 * codes against the companion constants to decide whether the material can be picked.
 */
package com.rendavel.classroom.newroom.courseware

import com.google.gson.annotations.SerializedName
import com.obvalia.talk.baseservice.data.GsonParseData

data class CoursewareMaterial(
    @SerializedName("id")
    val id: Long = 0,

    @SerializedName("uid")
    val uid: Long = 0,

    @SerializedName("material_type")
    val materialType: Int = 0,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("file_url")
    val fileUrl: String? = null,

    @SerializedName("thumbnail_url")
    val thumbnailUrl: String? = null,

    @SerializedName("file_ext")
    val fileExt: String? = null,

    @SerializedName("file_size")
    val fileSizeInBytes: Long = 0,

    @SerializedName("file_md5")
    val fileMd5: String? = null,

    @SerializedName("audit_state")
    val auditState: Int = 0,

    @SerializedName("audit_task_id")
    val auditTaskId: String? = null,

    @SerializedName("audit_reason")
    val auditReason: String? = null,

    @SerializedName("audit_version")
    val auditVersion: String? = null,

    @SerializedName("audit_time")
    val auditTimeSec: Long = 0,

    @SerializedName("shelf_state")
    val shelfState: Int = 0,

    @SerializedName("offline_reason")
    val offlineReason: String? = null,

    @SerializedName("offline_time")
    val offlineTimeSec: Long = 0,

    @SerializedName("delete_state")
    val deleteState: Int = 0,

    @SerializedName("delete_time")
    val deleteTimeSec: Long = 0,

    @SerializedName("last_used_time")
    val lastUsedTimeSec: Long = 0,

    @SerializedName("use_count")
    val useCount: Long = 0,

    @SerializedName("ctime")
    val createTimeSec: Long = 0,

    @SerializedName("mtime")
    val modifyTimeSec: Long = 0,

    @SerializedName("source")
    val source: String? = null,

    @SerializedName("user_ops")
    val userOps: String? = null,

    @SerializedName("opuser")
    val operator: String? = null
) : GsonParseData {

    // Thumbnail if present, otherwise the full file
    val previewUrl: String
        get() = thumbnailUrl.orEmpty().ifBlank { fileUrl.orEmpty() }

    // With a positive id the key is "id:42", otherwise it falls back to the file URL, so two
    // materials without ids and with the same or missing URL share one key ("url:").
    val stableKey: String
        get() = if (id > 0) "id:$id" else "url:${fileUrl.orEmpty()}"

    // All five checks must hold; for example, an approved, undeleted image with a URL but
    // shelfState 0 returns false, and so does any material whose fileUrl is only whitespace.
    fun isSelectable(): Boolean {
        return materialType == MATERIAL_TYPE_IMAGE &&
            auditState == AUDIT_STATE_APPROVED &&
            shelfState == SHELF_STATE_AVAILABLE &&
            deleteState == DELETE_STATE_NORMAL &&
            !fileUrl.isNullOrBlank()
    }

    // Any value other than these codes fails the matching check in isSelectable, including the
    // default 0 of each state field.
    companion object {
        const val MATERIAL_TYPE_IMAGE = 1
        const val AUDIT_STATE_APPROVED = 2
        const val SHELF_STATE_AVAILABLE = 1
        const val DELETE_STATE_NORMAL = 1
    }
}
