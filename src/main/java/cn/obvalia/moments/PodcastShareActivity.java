/*
 * Offers share targets for a podcast after it is published. launch passes the podcast under the
 * key live; initData rejects a start without it, initViews picks the prompt text and share media
 * type from the podcast type, and each button's click goes through share to the ShareService with
 * a fixed platform.
 */
package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.SharePlatform;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.AppInstanceHelper;

public class PodcastShareActivity extends RendaVelBaseActivity implements View.OnClickListener {
    private TextView subTitleView;
    private TextView promptView;
    private TextView rendaVelShareView;
    private Podcast podcast;
    private ShareService shareService;
    private ViewModuleShare.WXMediaType shareType;

    public static void launch(Context context, Podcast podcast) {
        // Logs a stat event on every launch, before the screen opens.
        UMAnalyticsHelper.onEvent(context, "share_podcast", "页面进入");
        Intent intent = new Intent(context, PodcastShareActivity.class);
        intent.putExtra("live", podcast);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_share;
    }

    @Override
    protected boolean initData() {
        Intent data = getIntent();
        podcast = (Podcast) data.getSerializableExtra("live");
        // Returns false when the intent holds no podcast; every later method dereferences podcast.
        return podcast != null;
    }

    @Override
    protected void getViews() {
        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        promptView = (TextView) findViewById(R.id.tvPrompt);
        rendaVelShareView = (TextView) findViewById(R.id.tvShareRendaVel);
    }

    @Override
    protected void initViews() {
        // Title and subtitle are fixed strings; only the prompt depends on the podcast.
        getMNavBar().setLeftText(getString(R.string.share_podcast_title));
        String content = getString(R.string.create_podcast_successfully);
        subTitleView.setText(content);

        // The prompt varies on two axes, whether the app helper reports a servicer and whether the
        // podcast is an article, giving four strings.
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            if (podcast.getType() == Podcast.Type.kArticle) {
                promptView.setText(getString(R.string.share_moment_to_attract_more));
            } else {
                promptView.setText(getString(R.string.share_podcast_to_attract_more));
            }
        } else {
            if (podcast.getType() == Podcast.Type.kArticle) {
                promptView.setText(getString(R.string.share_moment_to_attract_more2));
            } else {
                promptView.setText(getString(R.string.share_podcast_to_attract_more2));
            }

        }

        // Resolved once here; share does nothing when this lookup returned null.
        shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share")
                .navigation();
        // The share type depends on the podcast type: video, audio (music), or a web page for
        // everything else.
        if (podcast.getType() == Podcast.Type.kVideo) {
            shareType = ViewModuleShare.WXMediaType.kVideo;
        } else if (podcast.getType() == Podcast.Type.kAudio) {
            shareType = ViewModuleShare.WXMediaType.kMusic;
        } else {
            shareType = ViewModuleShare.WXMediaType.kWebPage;
        }
        rendaVelShareView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_icon_rendavel, 0, 0);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tvShareRendaVel).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatCircle).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatFriend).setOnClickListener(this);
        findViewById(R.id.tvShareSina).setOnClickListener(this);
        findViewById(R.id.tvShareQQZone).setOnClickListener(this);
        findViewById(R.id.tvShareQQFriend).setOnClickListener(this);
        findViewById(R.id.tvShareCopyLink).setOnClickListener(this);
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();

        // Every click logs the same stat event before the id is matched, so an unmatched id still
        // logs but shares nothing.
        UMAnalyticsHelper.onEvent(this, "share_podcast", "分享开宝箱");

        // Each of the seven buttons registered in registerListeners maps to one SharePlatform,
        // including copying the link.
        if (R.id.tvShareRendaVel == id) {
            share(SharePlatform.RENDAVEL);
        } else if (R.id.tvShareWeChatCircle == id) {
            share(SharePlatform.WECHAT_CIRCLE);
        } else if (R.id.tvShareWeChatFriend == id) {
            share(SharePlatform.WECHAT);
        } else if (R.id.tvShareSina == id) {
            share(SharePlatform.SINA);
        } else if (R.id.tvShareQQZone == id) {
            share(SharePlatform.QZONE);
        } else if (R.id.tvShareQQFriend == id) {
            share(SharePlatform.QQ);
        } else if (R.id.tvShareCopyLink == id) {
            share(SharePlatform.CLIPBOARD);
        }
    }

    /**
     * The podcast goes to one channel with the content the app's share panel gives it
     * (create/PodcastShareActivity).
     */
    private void share(SharePlatform platform) {
        if (shareService == null) {
            return;
        }
        // The description is the member's display name plus a fixed invitation text; with no
        // member info the name part is empty.
        String description = (podcast.memberInfo() == null ? "" : podcast.memberInfo().getDisplayName()) + " 邀你观看TA的精彩作品";
        // The in-app share content carries the podcast's link as JSON, typed as a shared podcast
        // message.
        RendaVelShareContent content = new RendaVelShareContent(ChatMessageType.kSharePodcast,
                podcast.getRendaVelLink().toJsonShare().toString());
        String avatar = podcast.memberInfo() == null ? null : podcast.memberInfo().getAvatar();
        // The URL is the podcast share base URL followed by the podcast id, a missing avatar is
        // sent as an empty string, and the last two arguments are null.
        shareService.sharePlatform(this, platform, shareType, getString(R.string.podcast_share_title), description,
                RendaVelShareUrlSuffix.kPodcastShareUrl.getShareUrl() + podcast.podcastId(),
                avatar == null ? "" : avatar, content, null, null);
    }
}
