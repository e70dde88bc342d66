/*
 * Handles a tap on a podcast's media. A video podcast counts a play and opens the video player
 * route with its URL, titles, cover and a media id. Any other podcast opens its own route, if it
 * has one. The video branch returns early, so the two paths never both run.
 */
package cn.obvalia.moments.compose.view

import android.app.Activity
import android.content.Context
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.utils.MomentMediaNotificationHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class PlayVideoOrRouteAction(private val podcast: Podcast, private val context: Context) :
    () -> Unit {
    override fun invoke() {
        playVideoOrRoute()
    }

    private fun playVideoOrRoute() {
        if (podcast.getType() == Podcast.Type.kVideo) {
            podcast.increasePlayCount()
            operatePodcastById(podcast.podcastId())
            val param = Param().apply {
                put("video_path", podcast.getVideoUrl())
                put(
                    "media_title",
                    MomentMediaNotificationHelper.getDisplaySubtitle(context, podcast),
                )
                put("media_subtitle", podcast.memberInfo()?.displayName.orEmpty())
                put("media_artwork_url", podcast.getVideoCoverUrl())
                // Example: podcast id 42 gives the media id moments:video:42.
                put("media_id", "moments:video:${podcast.podcastId()}")
            }
            RouterConstants.openRoute(null, "/media/video/play", param)
            return
        }

        val route = podcast.getRoute()
        // The route is skipped when it is null or empty, or when context is not an Activity, such
        // as an application context.
        if (!route.isNullOrEmpty() && context is Activity) {
            RouterConstants.openRoute(context, route)
        }
    }
}
