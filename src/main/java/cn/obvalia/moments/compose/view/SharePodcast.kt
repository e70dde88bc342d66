/*
 * Builds and opens a share panel for one podcast when invoked. It maps the podcast type to a media
 * type and assembles a description, avatar, link and in-chat share payload. It then looks up
 * ShareService through ARouter by path. The panel receives ShareResultListener and
 * ShareSucceededListener, which both record the share and raise the podcast's share count.
 */
package cn.obvalia.moments.compose.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import cn.weldalor.im.chat.data.ChatMessageType
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.ViewModuleShare

class SharePodcast(
    private val podcast: Podcast,
    private val context: Context,
    private val scope: RowScope
) : () -> Unit {
    override fun invoke() {
        // Web page is the default. Audio maps to music and video to video, and any other type
        // keeps web page.
        var wxMediaType = ViewModuleShare.WXMediaType.kWebPage
        if (podcast.type == Podcast.Type.kAudio) {
            wxMediaType = ViewModuleShare.WXMediaType.kMusic
        } else if (podcast.type == Podcast.Type.kVideo) {
            wxMediaType = ViewModuleShare.WXMediaType.kVideo
        }
        // If the member info is null, the template gets an empty name.
        val shareDescription =
            "${podcast.memberInfo()?.getDisplayName() ?: ""} 邀你观看TA的精彩作品"
        val shareTitle = podcast.content()
        // Payload for sharing into chat, carrying the podcast link serialized as JSON text.
        val shareContent = RendaVelShareContent(ChatMessageType.kSharePodcast,
            podcast.rendaVelLink.toJsonShare().toString())
        // The service is resolved by route path at run time. If it is absent or not a
        // ShareService, or the context is not an Activity, no panel opens.
        val shareService = ARouter.getInstance().build("/app_common/service/share")
            .navigation() as? ShareService
        if (shareService != null && context is Activity) {
            shareService.openSharePanel(
                context,
                wxMediaType,
                context.getString(R.string.podcast_share_title),
                shareDescription,
                shareTitle,
                if (podcast.memberInfo() == null) null else podcast.memberInfo().getAvatar(),
                RendaVelShareUrlSuffix.kPodcastShareUrl.shareUrl
                    .plus(podcast.podcastId()),
                shareContent,
                ShareResultListener(scope, context, podcast),
                ShareSucceededListener(context, podcast),
                podcast.audio(),
                true
            )
        }
    }
}
