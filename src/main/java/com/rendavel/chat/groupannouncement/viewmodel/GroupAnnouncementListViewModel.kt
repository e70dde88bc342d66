/*
 * Loads announcements for one dialog page by page, using a cursor taken from each response.
 * refresh resets the cursor. The params getter sends it as an upper bound on announcement id, and
 * onPreParse stores the new minimum. onExtParsed collects the users carried with each page into
 * usersMap, which getUser reads. Deletion is a separate request that reports through callbacks
 * only and does not change the loaded list.
 */
package com.rendavel.chat.groupannouncement.viewmodel

import com.google.gson.Gson
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

class GroupAnnouncementListViewModel : DataListViewModel<GroupAnnouncement>() {

    private var dialogId: Long = 0L
    /**
     * The paging cursor. It stays at 0 on the first page, so no upper bound is sent then.
     */
    private var minAnnouncementId: Long = 0L
    /**
     * Nothing in this class clears it, refresh included. A later user with the same id replaces
     * the earlier entry.
     */
    private val usersMap = LinkedHashMap<Long, GroupAnnouncementUser>()

    override val url: String get() = "/imapi/im/group/announcement/list"

    /**
     * Changing the dialog always triggers a reload from the first page.
     */
    fun setDialogId(dialogId: Long) {
        this.dialogId = dialogId
        refresh()
    }

    override val params: JSONObject get() {
        val json = JSONObject()
        try {
            json.put("dialogid", dialogId)
            json.put("sdialogid", dialogId.toString())
            // For example, after a page whose minimum id is 500, the next request asks for ids
            // below 500, in both numeric and string form.
            if (minAnnouncementId > 0) {
                json.put("announcement_id_lt", minAnnouncementId)
                json.put("sannouncement_id_lt", minAnnouncementId.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    override fun onPreParse(json: JSONObject) {
        super.onPreParse(json)
        // The numeric field is preferred. When it is missing or not positive, the string field is
        // parsed. If that parse fails, the previous cursor is kept.
        val minId = json.optLong("min_announcement_id", 0)
        if (minId > 0) {
            minAnnouncementId = minId
        } else {
            val sMinId = json.optString("smin_announcement_id", "0")
            try {
                minAnnouncementId = sMinId.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onExtParsed(json: JSONObject?) {
        super.onExtParsed(json)
        if (json != null) {
            val usersArray = json.optJSONArray("users")
            if (usersArray != null) {
                for (i in 0 until usersArray.length()) {
                    val userObj = usersArray.optJSONObject(i)
                    if (userObj != null) {
                        try {
                            val gson = Gson()
                            val user = gson.fromJson(userObj.toString(), GroupAnnouncementUser::class.java)
                            // Entries are keyed by user id, so users repeated across pages
                            // collapse into one entry.
                            usersMap[user.id] = user
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun getUser(userId: Long): GroupAnnouncementUser? = usersMap[userId]

    override fun refresh() {
        // The cursor is cleared before the base refresh, so the first page is requested without an
        // upper bound.
        minAnnouncementId = 0L
        super.refresh()
    }

    fun deleteAnnouncement(
        announcementId: Long,
        onSuccess: (() -> Unit)?,
        onError: ((String) -> Unit)?
    ) {
        val params = JSONObject()
        try {
            params.put("dialogid", dialogId)
            params.put("sdialogid", dialogId.toString())
            params.put("announcementId", announcementId)
            params.put("sannouncement_id", announcementId.toString())
        } catch (e: Exception) {
            // Parameter errors report a fixed code and send no request.
            onError?.invoke("ERROR_PARAM")
            return
        }

        HttpTaskBuilder("/imapi/im/group/announcement/delete")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task: HttpTask? -> onDeleteResponse(onSuccess, onError, task) }
            .build()
    }

    private fun onDeleteResponse(
        onSuccess: (() -> Unit)?,
        onError: ((String) -> Unit)?,
        task: HttpTask?
    ) {
        if (task!!.result.success) {
            onSuccess?.invoke()
        } else {
            // When the server gives no message, a fixed fallback code is passed instead.
            onError?.invoke(task.result.errorMessage ?: "ERROR_DELETE_FAILED")
        }
    }

    override fun parseItem(item: JSONObject): GroupAnnouncement? {
        if (item == null) {
            return null
        }
        return try {
            val gson = Gson()
            // Items that fail to parse return null instead of throwing.
            gson.fromJson(item.toString(), GroupAnnouncement::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object
}
