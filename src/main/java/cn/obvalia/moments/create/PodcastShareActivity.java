package cn.obvalia.moments.create;

import android.app.Activity;
import android.content.Context;

import cn.weldalor.im.chat.data.ChatMessageType;
import cn.obvalia.moments.R;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;

/**
 * Written (in no file): the create and edit screens call {@code start(Context, Podcast)} when a new
 * moment is posted outside the regular channel. The older share page of the root package
 * (cn.obvalia.moments.PodcastShareActivity, out of the build) offers the podcast to the share
 * channels; here the podcast goes to the app's share panel, as the moments list's share action
 * (compose/view/SharePodcast) gives it.
 */
public class PodcastShareActivity {
    public static void start(Context context, Podcast podcast) {
        ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        if (shareService == null || !(context instanceof Activity)) {
            return;
        }
        ViewModuleShare.WXMediaType type = ViewModuleShare.WXMediaType.kWebPage;
        if (podcast.getType() == Podcast.Type.kAudio) {
            type = ViewModuleShare.WXMediaType.kMusic;
        } else if (podcast.getType() == Podcast.Type.kVideo) {
            type = ViewModuleShare.WXMediaType.kVideo;
        }
        String description = (podcast.memberInfo() == null ? "" : podcast.memberInfo().getDisplayName()) + " 邀你观看TA的精彩作品";
        RendaVelShareContent content = new RendaVelShareContent(ChatMessageType.kSharePodcast,
                podcast.getRendaVelLink().toJsonShare().toString());
        shareService.openSharePanel((Activity) context, type, context.getString(R.string.podcast_share_title), description,
                RendaVelShareUrlSuffix.kPodcastShareUrl.getShareUrl() + podcast.podcastId(),
                podcast.memberInfo() == null ? null : podcast.memberInfo().getAvatar(),
                podcast.audio() == null ? "" : podcast.audio(), content, null, null, null, true);
    }
}
