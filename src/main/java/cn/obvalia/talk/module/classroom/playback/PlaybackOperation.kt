/*
 * Fetches a room's playback media from "/order/videoinfo" and passes the parsed result to a
 * callback. getPlaybackVideo sends the request, bound to the given lifecycle owner.
 * onVideoInfoResult then reads the "ent" object into a list of VideoInfo from "items" and an
 * optional AudioInfo from "audio". Each response ends in exactly one call to onSuccess or
 * onFailure.
 */
package cn.obvalia.talk.module.classroom.playback

import androidx.lifecycle.LifecycleOwner
import cn.obvalia.talk.module.classroom.model.AudioInfo
import cn.obvalia.talk.module.classroom.model.VideoInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object PlaybackOperation {
    /**
     * Callback for getPlaybackVideo; one of its two methods is invoked per completed request.
     */
    interface OnGetPlaybackVideo {
        fun onSuccess(videos: ArrayList<VideoInfo>, audioInfo: AudioInfo?)
        fun onFailure(msg: String?)
    }

    private fun onVideoInfoResult(onGetPlaybackVideo: OnGetPlaybackVideo, task: HttpTask) {
        if (task.result.success) {
            val json = task.result.data
            // With success but no data or no "ent" object, onFailure is called.
            json?.optJSONObject("ent")?.let { ent ->
                val videoArray = ent.optJSONArray("items")
                // A missing "items" array still counts as success and yields an empty list, not
                // onFailure.
                val videos = ArrayList<VideoInfo>()
                if (videoArray != null) {
                    for (i in 0 until videoArray.length()) {
                        val videoInfo = VideoInfo()
                        // optJSONObject returns null for an entry that is not an object, and that
                        // null is handed as-is to parseFromJson.
                        videos.add(videoInfo.parseFromJson(videoArray.optJSONObject(i)))
                    }
                }
                val audioObject = ent.optJSONObject("audio")
                // audioInfo is null whenever "ent" has no "audio" object; videos is never null.
                onGetPlaybackVideo.onSuccess(videos,
                        audioObject?.run { AudioInfo().parseFromJson(this) })
            } ?: onGetPlaybackVideo.onFailure(task.result.errMsg())
        } else {
            onGetPlaybackVideo.onFailure(task.result.errMsg())
        }
    }

    /**
     * owner may be null; it is only forwarded to the builder.
     */
    fun getPlaybackVideo(owner: LifecycleOwner?, roomId: Long, onGetPlaybackVideo: OnGetPlaybackVideo) {
        HttpTaskBuilder("/order/videoinfo")
                .addParam("roomid", roomId)
                .setLifeCycleOwner(owner)
                .setOnHttpTaskEnd {
                    onVideoInfoResult(onGetPlaybackVideo, it)
                }.execute()
    }
}
