/*
 * Sends two requests through HttpTaskBuilder, each with a small JSON body, bound to an optional
 * LifecycleOwner, and with its outcome handed to caller callbacks. One reads a coin count; the
 * other reports that a preview's audio finished playing. Neither returns a value, and results
 * arrive only through the listener.
 */
package com.obvalia.preview.model

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONException
import org.json.JSONObject

object PreviewOperation {
    fun getPreviewRewardCount(
            owner: LifecycleOwner?, success: (Int) -> Unit, error: (String) -> Unit) {
        val param = JSONObject()
        try {
            param.put("sourcetype", 1)
        } catch (e: JSONException) {
        }
        HttpTaskBuilder("/kidstudentother/coin/get")
                .putParams(param)
                .setLifecycleOwner(owner)
                .setListener { task: HttpTask ->
                    val result = task.result
                    if (result.success) {
                        val ent = result.data.optJSONObject("ent")
                        // A missing ent object yields a count of 0 through success rather than
                        // error, so success(0) can mean either no coins or no ent.
                        val count = ent?.optInt("coincnt") ?: 0
                        success(count)
                    } else {
                        error(result.errorMessage)
                    }
                }
                .build()
    }

    fun setPreviewPlayFinished(owner: LifecycleOwner?, reviewId: Long, audio: OnSetPreviewAudio?) {
        val param = JSONObject()
        try {
            param.put("reviewid", reviewId)
        } catch (e: JSONException) {
        }

        HttpTaskBuilder("/courseware/review/student/starcoin")
                .putParams(param)
                .setLifecycleOwner(owner)
                .setListener{ it: HttpTask ->
                    val result = it.result
                    if (result.success) {
                        // The callback object is optional; with a null audio the request is still
                        // sent and its result is dropped.
                        audio?.onSetPreviewAudio()
                    } else {
                        audio?.onSetPreviewAudioFailed(result.errorMessage)
                    }
                }
                .build()
    }

    /**
     * Exactly one of these methods is called per finished request, chosen by result.success.
     */
    interface OnSetPreviewAudio {
        fun onSetPreviewAudio()

        fun onSetPreviewAudioFailed(error: String)
    }
}
