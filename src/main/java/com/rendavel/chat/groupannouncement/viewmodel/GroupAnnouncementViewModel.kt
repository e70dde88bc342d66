/*
 * Fetches the newest announcement of a dialog and publishes it, with its author, only while it is
 * unread, and marks announcements read. loadLatest asks the list endpoint for a single item, and
 * onLatestFetched parses that item and the users from the response's ext block. Every path that
 * does not find an unread item sets announcement to null. markRead posts to the read endpoint and
 * reports only through its callbacks, leaving the LiveData unchanged.
 */
package com.rendavel.chat.groupannouncement.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONObject

class GroupAnnouncementViewModel : RendaVelViewModel() {

    private val _announcement = MutableLiveData<GroupAnnouncement?>()
    val announcement: LiveData<GroupAnnouncement?> = _announcement

    private val _user = MutableLiveData<GroupAnnouncementUser?>()
    val user: LiveData<GroupAnnouncementUser?> = _user

    fun loadLatest(dialogId: Long) {
        val params = JSONObject()
        try {
            params.put("dialogid", dialogId)
            // Only the first item is read, so one is enough.
            params.put("limit", 1)
        } catch (e: Exception) {
            _announcement.value = null
            return
        }

        HttpTaskBuilder("/imapi/im/group/announcement/list")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task: HttpTask? -> onLatestFetched(task!!) }
            .build()
    }

    /**
     * Unsuccessful responses, empty item lists, read items and parse exceptions all end at the
     * final assignment, which clears the announcement.
     */
    private fun onLatestFetched(task: HttpTask) {
        if (task.result.success) {
            try {
                val ent = task.result.data?.optJSONObject("ent")
                val items = ent?.optJSONArray("items")
                // The map is rebuilt on every call, so users from earlier fetches are not reused.
                val userMap = hashMapOf<Long, GroupAnnouncementUser>()
                // Users come from data.ext while items come from data.ent. Entries that are not
                // JSON objects are skipped.
                task.result.data?.optJSONObject("ext")?.optJSONArray("users")?.forEachJsonItem { item ->
                    when (item) {
                        is JSONObject -> {
                            val gson = Gson()
                            val user = gson.fromJson(item.toString(), GroupAnnouncementUser::class.java)
                            userMap[user.id] = user
                        }
                    }
                }
                if (items != null && items.length() > 0) {
                    val gson = Gson()
                    val ann = gson.fromJson(
                        items.getJSONObject(0).toString(), GroupAnnouncement::class.java
                    )
                    // Reading an announcement hides it: a read item leads to null instead of being
                    // shown.
                    if (ann.unRead()) {
                        _announcement.value = ann
                        // The user is null when the author is missing from the ext users.
                        _user.value = userMap[ann.uid]
                        return
                    }
                }
            } catch (e: Exception) {
                // falls through and clears the announcement
            }
        }
        _announcement.value = null
    }

    fun markRead(
        dialogId: Long,
        announcementId: Long,
        onSuccess: (() -> Unit)?,
        onError: ((String) -> Unit)?,
    ) {
        val params = JSONObject()
        try {
            params.put("dialogid", dialogId)
            params.put("sdialogid", dialogId.toString())
            params.put("announcementId", announcementId)
            params.put("sannouncement_id", announcementId.toString())
        } catch (e: Exception) {
            // A fixed message is reported and no request is sent.
            onError?.invoke("参数错误")
            return
        }

        HttpTaskBuilder("/imapi/im/group/announcement/read")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task: HttpTask? ->
                if (task!!.result.success) {
                    onSuccess?.invoke()
                } else {
                    // The server's message is preferred, with a fixed fallback when it is null.
                    onError?.invoke(task.result.errorMessage ?: "标记已读失败")
                }
            }
            .build()
    }
}
