/*
 * A click callback that requests the opposite of the podcast's current like state. The local state
 * and count are left for ToggleLikeListener to update once the request succeeds.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.operation.PodcastOperation

internal class ToggleLikeAction(
    private val context: Context,
    private val podcast: Podcast,
) : () -> Unit {

    override fun invoke() {
        toggleLike()
    }

    private fun toggleLike() {
        PodcastOperation.setMomentLike(
            context,
            podcast.podcastId(),
            !podcast.isLike(),
            ToggleLikeListener(podcast),
        )
    }
}
