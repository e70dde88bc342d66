/*
 * Opens the detail screen for this podcast through the app router when invoked, passing its id and
 * a showsoft flag set to 1.
 */
package cn.obvalia.moments.compose.view

import cn.obvalia.moments.model.Podcast
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class OpenPodcastDetail(private val podcast: Podcast) : () -> Unit {
    override fun invoke() {
        val param = Param()
        param.put("showsoft", 1)
        param.put("podcastId", podcast.podcastId())
        RouterConstants.openRoute(
            null,
            "/moments/podcast/detail",
            param
        )
    }

}
