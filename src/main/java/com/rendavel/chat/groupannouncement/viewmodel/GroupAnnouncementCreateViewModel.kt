/*
 * Holds the draft text for a new announcement in a dialog and sends it to the add endpoint.
 * initialize sets the dialog and optional starting text. setContent updates the text and the
 * over-limit flag. submit posts the trimmed text while loading is set, and onAddResponse clears
 * loading and routes the parsed announcement or the error message to the caller's callbacks.
 */
package com.rendavel.chat.groupannouncement.viewmodel

import com.google.gson.Gson
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.FormatUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

class GroupAnnouncementCreateViewModel : RendaVelViewModel() {

    /**
     * Only initialize sets this, so submit should run after initialize.
     */
    private var dialogId: Long = 0L

    private val _content = MutableStateFlow("")
    val content: StateFlow<String> = _content

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _isOverLimit = MutableStateFlow(false)
    val overLimit: StateFlow<Boolean> = _isOverLimit

    fun setContent(value: String) {
        _content.value = value
        updateOverLimit()
    }

    private fun updateOverLimit() {
        // For example, text whose CJK-aware length is 11 sets the flag. submit does not read this
        // flag.
        _isOverLimit.value = FormatUtils.getCjkAwareLength(content.value) > 10
    }

    fun initialize(dialogId: Long, initialContent: String?) {
        this.dialogId = dialogId
        // Null or empty initial content leaves the current content as it is.
        if (!initialContent.isNullOrEmpty()) {
            setContent(initialContent)
        }
    }

    fun submit(onSuccess: ((GroupAnnouncement) -> Unit)?, onError: ((String?) -> Unit)?) {
        // Calls made while a request is in flight return without invoking either callback.
        if (_loading.value) {
            return
        }

        val trimmed = _content.value.trim()
        // Blank or whitespace-only drafts stop here silently, before loading is set.
        if (trimmed.isEmpty()) {
            return
        }

        _loading.value = true

        val params = JSONObject()
        try {
            // The dialog id is sent in both numeric and string form.
            params.put("dialogid", dialogId)
            params.put("sdialogid", dialogId.toString())
            params.put("content", trimmed)
        } catch (e: Exception) {
            // Loading is cleared again so a later submit is not blocked.
            _loading.value = false
            return
        }

        HttpTaskBuilder("/imapi/im/group/announcement/add")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task: HttpTask? -> onAddResponse(onSuccess, onError, task) }
            .build()
    }

    private fun onAddResponse(
        onSuccess: ((GroupAnnouncement) -> Unit)?,
        onError: ((String?) -> Unit)?,
        task: HttpTask?
    ) {
        // Loading is cleared before the outcome is handled, so a callback may submit again.
        _loading.value = false
        if (task!!.result.success) {
            try {
                val ent = task.result.data?.optJSONObject("ent")
                val announcementJson = ent?.optJSONObject("announcement")
                // A successful response without ent.announcement calls neither callback.
                if (announcementJson != null) {
                    val gson = Gson()
                    val announcement = gson.fromJson(announcementJson.toString(), GroupAnnouncement::class.java)
                    if (onSuccess != null) {
                        onSuccess(announcement)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (onError != null) {
                    // A parse failure reports the response's error message, which may be null.
                    onError(task.result.errorMessage)
                }
            }
        } else {
            if (onError != null) {
                onError(task.result.errorMessage)
            }
        }
    }
}
