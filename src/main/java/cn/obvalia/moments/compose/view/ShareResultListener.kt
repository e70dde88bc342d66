/*
 * Share result callback. Only a successful share records the share for the podcast id and
 * increments its share count. A failure changes nothing, whatever the social type.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.operation.PodcastOperation
import com.obvalia.baselogic.share.SocialType

class ShareResultListener(
    private val scope: RowScope,
    private val context: Context,
    private val podcast: Podcast
) : (Boolean, SocialType) -> Unit {
    override fun invoke(succeeded: Boolean, socialType: SocialType) {
        if (succeeded) {
            PodcastOperation.setShareInfo(context, podcast.podcastId())
            podcast.shareCountIncrease()
        }
    }
}
