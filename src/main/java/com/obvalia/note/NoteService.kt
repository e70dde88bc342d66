/*
 * Acts as an ARouter provider that turns a routed request into a saved note draft. parseData must
 * run first; it copies the note id, draft name, text and optional photo into fields. startService
 * then reads the draft stored for that note id and either creates it or adds to it. A photo takes
 * priority over text. The outcome is returned as a RouteResult, and a draft-count event is posted
 * only when a new row is inserted.
 */
package com.obvalia.note

import android.app.Activity
import android.text.TextUtils

import cn.weldalor.im.db.TableNoteDraft

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.constants.NoteEventType
import com.obvalia.account.image.InnerPhoto
import com.obvalia.log.Param
import com.obvalia.note.model.Note
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

import org.json.JSONArray
import org.json.JSONException

@Route(path = "/note/service/data")
class NoteService : RendaVelProvider() {

    /**
     * Filled by parseData before startService runs; a missing note_photo leaves photo null.
     */
    private var noteId = 0L
    private var draftName = ""
    private var noteText = ""
    private var photo: InnerPhoto? = null

    override fun parseData(param: Param) {
        noteId = param.getLong("note_id")
        draftName = param.getString("draft_name", "")
        noteText = param.getString("note_text", "")
        photo = param.get("note_photo") as? InnerPhoto
    }

    /**
     * With no activity there is no context for the database, so this returns false without reading
     * or writing anything.
     */
    override fun startService(activity: Activity?): RouteResult {
        if (activity == null) {
            return RouteResult(false)
        }
        // Every branch below assigns result, including the JSONException catch, before the return.
        lateinit var result: RouteResult
        val oldDraft = TableNoteDraft.query(activity, noteId)
        // If both a photo and text were passed, the text is ignored; a new draft gets empty text
        // and an existing draft keeps its old text.
        if (null != photo) {
            try {
                if (oldDraft == null) {
                    val newPhotos = JSONArray()
                    newPhotos.put(photo!!.toJson())
                    // Both timestamps are whole seconds; for example, a clock reading of 5999 ms
                    // becomes 5.
                    val currentTs = System.currentTimeMillis() / 1000
                    val insertedId = TableNoteDraft.insert(
                        activity,
                        noteId,
                        draftName,
                        "",
                        currentTs,
                        currentTs,
                        newPhotos
                    )
                    // Only an id above zero counts as a saved row. The count-changed event is
                    // posted only here, since updates further down leave the number of drafts
                    // unchanged.
                    result = if (insertedId > 0L) {
                        EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                        RouteResult(true)
                    } else RouteResult(false)
                } else {
                    val oldNote = Note().parseFromJson(oldDraft)!!
                    // The new photo is appended to the array read from the stored draft, and that
                    // array is written back with the draft's existing text and creation time.
                    val oldPhoto = oldNote.picturesJson
                    // A draft holds at most 9 pictures
                    if (oldPhoto.length() < 9) {
                        oldPhoto.put(photo!!.toJson())
                        TableNoteDraft.update(
                            activity,
                            noteId,
                            draftName,
                            oldNote.text,
                            oldNote.createTime / 1000,
                            System.currentTimeMillis() / 1000,
                            oldPhoto
                        )
                        result = RouteResult(true)
                    } else {
                        // The toast text is chosen by locale, Chinese or English.
                        RendavelToastUtils.showShortToast(
                            if (DisplayUtils.isChineseLocale()) "笔记最多添加9张图片哦！" else "Sorry, you can only add 9 pictures."
                        )
                        result = RouteResult(false)
                    }
                }
            } catch (e: JSONException) {
                // Any JSON error while building or appending the photo entry reports failure to
                // the caller.
                result = RouteResult(false)
            }
        } else if (!TextUtils.isEmpty(noteText)) {
            if (oldDraft == null) {
                val currentTs = System.currentTimeMillis() / 1000
                val insertedId = TableNoteDraft.insert(
                    activity,
                    noteId,
                    draftName,
                    noteText,
                    currentTs,
                    currentTs,
                    JSONArray()
                )
                result = if (insertedId > 0L) {
                    EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                    RouteResult(true)
                } else RouteResult(false)
            } else {
                val oldNote = Note().parseFromJson(oldDraft)!!
                TableNoteDraft.update(
                    activity,
                    noteId,
                    draftName,
                    oldNote.text + "\n" + noteText,
                    oldNote.createTime / 1000,
                    System.currentTimeMillis() / 1000,
                    oldNote.picturesJson
                )
                result = RouteResult(true)
            }
        } else {
            // Neither a photo nor non-empty text was given, so no draft is touched.
            result = RouteResult(false)
        }

        return result
    }
}
