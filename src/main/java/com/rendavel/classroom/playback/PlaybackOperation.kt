/*
 * Fetches the playback media for a room and hands the parsed video list and audio info to a
 * callback. fetchPlaybackVideo builds the request tied to the given lifecycle owner.
 * handleResponse turns the response's "ent" object into VideoInfo and AudioInfo models, or passes
 * the error message on.
 */
package com.rendavel.classroom.playback

import androidx.lifecycle.LifecycleOwner
import com.rendavel.classroom.playback.model.AudioInfo
import com.rendavel.classroom.playback.model.VideoInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object PlaybackOperation {

    fun fetchPlaybackVideo(owner: LifecycleOwner?,
                           roomId: Long,
                           callback: OnGetPlaybackVideo) {
        HttpTaskBuilder("/order/videoinfo")
            .putParam("roomid", roomId)
            .setLifecycleOwner(owner)
            .setListener { handleResponse(callback, it) }
            .build()
    }

    /**
     * A successful response with no data or no "ent" object calls onError.
     */
    private fun handleResponse(callback: OnGetPlaybackVideo, task: HttpTask) {
        val result = task.result
        val ent = if (result.success) result.data?.optJSONObject("ent") else null
        if (null != ent) {
            // A missing "items" array still leads to onSuccess, with this empty list rather than
            // null.
            var videoList = ArrayList<VideoInfo>()
            var audioInfo: AudioInfo? = null
            val videoItems = ent.optJSONArray("items")
            if (null != videoItems) {
                videoList = ArrayList()
                // Items keep the server's order, and each one is taken with optJSONObject, so a
                // non-object entry reaches parse as null.
                for (i in 0 until videoItems.length()) {
                    videoList.add(VideoInfo().parse(videoItems.optJSONObject(i)))
                }
            }

            // Without an "audio" object, audioInfo stays null in the success call.
            val audioItem = ent.optJSONObject("audio")
            if (null != audioItem) {
                audioInfo = AudioInfo().parse(audioItem)
            }

            callback.onSuccess(videoList, audioInfo)
        } else {
            callback.onError(result.errorMessage)
        }
    }

    interface OnGetPlaybackVideo {
        fun onSuccess(videoList: ArrayList<VideoInfo>, audioInfo: AudioInfo?)
        fun onError(error: String)
    }
}
