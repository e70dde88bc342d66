package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.stat.StatHelper;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ShareService;

/**
 * Shown after a non-junior user creates a podcast. Every button forwards to a share sheet built
 * for the podcast's type.
 */
public class PodcastShareActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView subTitleView;
    private TextView promptView;
    private TextView rendaVelShareView;
    private Podcast podcast;
    private XCEditSheet.Item shareSheet;

    public static void launch(Context context, Podcast podcast) {
        // The entry event is logged even if initData later rejects a missing podcast.
        StatHelper.onEvent(context, "share_podcast", "页面进入");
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
        // Returning false when the podcast is missing stops setup, since initViews reads podcast
        // without null checks.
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
        getMNavBar().setLeftText(getString(R.string.share_podcast_title));
        String content = getString(R.string.create_podcast_successfully);
        subTitleView.setText(content);

        // The prompt depends on two things: whether the user is a servicer, and whether the
        // podcast is an article.
        if (BaseApp.isServicer()) {
            if (podcast.getType() == Podcast.PodcastType.kArticle) {
                promptView.setText(getString(R.string.share_moment_to_attract_more));
            } else {
                promptView.setText(getString(R.string.share_podcast_to_attract_more));
            }
        } else {
            if (podcast.getType() == Podcast.PodcastType.kArticle) {
                promptView.setText(getString(R.string.share_moment_to_attract_more2));
            } else {
                promptView.setText(getString(R.string.share_podcast_to_attract_more2));
            }

        }

        ShareService shareService = (ShareService) ARouter.getInstance().build("/talk/service/share")
                .navigation();
        // The sheet type number depends on the podcast type: 4 for video, 3 for audio, 2 for
        // everything else.
        if (podcast.getType() == Podcast.PodcastType.kVideo) {
            shareSheet = shareService.createShareSheet(this, 4, "",
                    podcast.getShareContent());
        } else if (podcast.getType() == Podcast.PodcastType.kAudio) {
            shareSheet = shareService.createShareSheet(this, 3, "",
                    podcast.getShareContent());
        } else {
            shareSheet = shareService.createShareSheet(this, 2, "",
                    podcast.getShareContent());
        }
        rendaVelShareView.setCompoundDrawablesWithIntrinsicBounds(0, BaseApp.controller().appShareLogoRoundResId(), 0, 0);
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
        AutoClickHelper.track(v);
        int id = v.getId();

        // This event is logged for every click, before the channel is known.
        StatHelper.onEvent(this, "share_podcast", "分享开宝箱");

        if (R.id.tvShareRendaVel == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.rendaVel());
        } else if (R.id.tvShareWeChatCircle == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.weChatCircle());
        } else if (R.id.tvShareWeChatFriend == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.weChatFriend());
        } else if (R.id.tvShareSina == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.sina());
        } else if (R.id.tvShareQQZone == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.qqZone());
        } else if (R.id.tvShareQQFriend == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.qqFriend());
        } else if (R.id.tvShareCopyLink == id) {
            shareSheet.onEditItemSelected(ShareService.Channel.copyLink());
        }
    }
}
