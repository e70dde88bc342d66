/*
 * Each call records a share for the podcast id and increments its share count, with no success
 * check.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.operation.PodcastOperation

class ShareSucceededListener(private val context: Context, private val podcast: Podcast) :
    () -> Unit {
    override fun invoke() {
        PodcastOperation.setShareInfo(context, podcast.podcastId())
        podcast.shareCountIncrease()
    }
}
