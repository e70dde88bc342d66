/*
 * Shows a dialog after a podcast is added, with a share to WeChat Moments, a placeholder view and
 * a close control. Each control is registered as a view holder whose onGetView binds it to its
 * view. The share holder builds a title, media type, link and in-app share payload from the
 * podcast. It passes them to the share service found through ARouter at click time, then calls
 * dismiss(false). setCancelAble(true) is applied after all holders are added.
 */
package cn.obvalia.moments.dialog

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import cn.weldalor.im.chat.data.ChatMessageType
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.SharePlatform
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class AddPodcastSuccessDlg(
        private val activity: Activity,
        private val podcast: Podcast) : RendaVelDialog(
        activity,
        R.layout.a) {

    init {

        //分享到朋友圈
        addViewHolder(object:ViewHolder<TextView>(R.id.f1){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {

                    // The title is built at click time. For a video by member "Ann" with
                    // description "Sunset" it becomes "Ann邀你观看TA的精彩作品 — Sunset"; audio or an empty
                    // description keeps only the invitation text.
                    var title = "${podcast.memberInfo()?.displayName.toString()}邀你观看TA的精彩作品"
                    val desc = podcast.content()
                    if (podcast.type == Podcast.Type.kVideo && !TextUtils.isEmpty(desc)) {
                        title += " — $desc"
                    }

                    (ARouter.getInstance().build("/app_common/service/share")
                            .navigation() as ShareService).sharePlatformWithText(
                            activity,
                            SharePlatform.WECHAT_CIRCLE,
                            when (podcast.type) {
                                // Video maps to the video media type, audio to music, and any
                                // other type to a web page share.
                                Podcast.Type.kVideo -> ViewModuleShare.WXMediaType.kVideo
                                Podcast.Type.kAudio -> ViewModuleShare.WXMediaType.kMusic
                                else -> ViewModuleShare.WXMediaType.kWebPage
                            },
                            title,
                            desc,
                            podcast.audio(),
                            podcast.memberInfo().avatar,
                            "${RendaVelShareUrlSuffix.kPodcastShareUrl.shareUrl}${podcast.podcastId()}",
                            RendaVelShareContent(ChatMessageType.kSharePodcast, podcast.rendaVelLink.toJsonShare().toString()),
                            null,
                            null
                    )

                    // After the share is handed off, the dialog closes with dismiss(false), while
                    // the close holder passes true.
                    dialog?.dismiss(false)

                }
            }

        })
        //placeholder
        addViewHolder(PodcastPlaceholderViewHolder(R.id.i0))
        //close dialog
        addViewHolder(PodcastDismissViewHolder(R.id.u))
        setCancelAble(true)
    }
}
