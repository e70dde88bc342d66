/*
 * Fetches playback media for a room from /order/videoinfo and hands the parsed result to a
 * caller-supplied callback. getPlaybackVideo builds the request with the room id and lifecycle
 * owner. Its listener routes the finished task to handleVideoResult, which calls exactly one of
 * onSuccess or onError.
 */
package com.jalroria.classroom.playback

import androidx.lifecycle.LifecycleOwner
import com.jalroria.classroom.playback.model.AudioInfo
import com.jalroria.classroom.playback.model.VideoInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object PlaybackOperation {

    interface OnGetPlaybackVideo {
        fun onError(msg: String)
        fun onSuccess(videos: ArrayList<VideoInfo>, audio: AudioInfo?)
    }

    /**
     * A success without an "ent" object calls onError.
     */
    private fun handleVideoResult(onGetPlaybackVideo: OnGetPlaybackVideo, task: HttpTask) {
        val result = task.result
        // A failed request skips the data lookup, so it also reaches onError, with the task's
        // error message.
        val ent = if (result.success) result.data?.optJSONObject("ent") else null
        if (ent != null) {
            val videos = ArrayList<VideoInfo>()
            var audio: AudioInfo? = null

            val items = ent.optJSONArray("items")
            if (items != null) {
                for (i in 0 until items.length()) {
                    // Videos keep the array's order. With no items array, onSuccess still fires
                    // with an empty list.
                    videos.add(VideoInfo().parse(items.optJSONObject(i)))
                }
            }

            val audioJson = ent.optJSONObject("audio")
            if (audioJson != null) {
                audio = AudioInfo().parse(audioJson)
            }

            onGetPlaybackVideo.onSuccess(videos, audio)
        } else {
            onGetPlaybackVideo.onError(result.errMsg())
        }
    }

    fun getPlaybackVideo(owner: LifecycleOwner?, roomId: Long, onGetPlaybackVideo: OnGetPlaybackVideo) {
        HttpTaskBuilder("/order/videoinfo")
                .addParam("roomid", roomId)
                .setLifecycleOwner(owner)
                .setListener {
                    handleVideoResult(onGetPlaybackVideo, it)
                }
                .execute()
    }
}
