/*
 * Post-publish screen that offers share targets for one podcast. start records an entry event and
 * passes the podcast under "live", the same key PodcastEditActivity uses for its result. initData
 * returns false without a podcast. getViews picks a ShareHelper kind from the podcast type, and
 * initViews sets the texts and hands the podcast to ShareUtils. Each target tap sends a fixed
 * index to shareHelper.onEditItemSelected.
 */
package cn.obvalia.talk.module.podcast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.model.Podcast;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

public class PodcastShareActivity extends BaseActivity implements View.OnClickListener {

    private TextView subTitleView;
    private TextView promptView;
    private TextView rendaVelView;

    private ShareHelper shareHelper;
    private Podcast podcast;


    public static void start(Context context, Podcast podcast) {
        EventTracker.track(context, "share_podcast", "页面进入");
        Intent intent = new Intent(context, PodcastShareActivity.class);
        intent.putExtra("live", podcast);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    /**
     * Returns false when the extra is missing; the later hooks dereference podcast.
     */
    @Override
    protected boolean initData() {
        podcast = (Podcast) getIntent().getSerializableExtra("live");
        return podcast != null;
    }

    @Override
    protected void getViews() {

        // Video maps to a video share, audio to a music share, and any other type to a web page
        // share.
        if (podcast.getType() == Podcast.PodcastType.kVideo) {
            shareHelper = new ShareHelper(this, ShareHelper.ShareType.kVideo);
        } else if (podcast.getType() == Podcast.PodcastType.kAudio) {
            shareHelper = new ShareHelper(this, ShareHelper.ShareType.kMusic);
        } else {
            shareHelper = new ShareHelper(this, ShareHelper.ShareType.kWebPage);
        }
        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        promptView = (TextView) findViewById(R.id.tvPrompt);
        rendaVelView = (TextView) findViewById(R.id.tvShareRendaVel);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.share_podcast_title));
        subTitleView.setText(getString(R.string.create_podcast_successfully));

        // The prompt depends on two things, whether the channel is overseas and whether the
        // podcast is an article, which gives four possible strings.
        if (AppChannel.isOverseas()) {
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


        // Called once here, before any target can be tapped.
        ShareUtils.share(shareHelper, "", podcast);

        // The icon comes from the channel config and is placed above the text.
        rendaVelView.setCompoundDrawablesWithIntrinsicBounds(0, AppChannel.getChannelConfig()
                .getRendavelIcon(), 0, 0);
    }

    /**
     * Registers seven targets; onClick matches exactly these ids.
     */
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

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every tap logs one common event before the target is resolved.
        EventTracker.track(this, "share_podcast", "点击所有分享渠道");

        // Each view forwards its own fixed index, and the helper decides what that index does.
        if (R.id.tvShareRendaVel == id) {
            shareHelper.onEditItemSelected(7);
        } else if (R.id.tvShareWeChatCircle == id) {
            shareHelper.onEditItemSelected(2);
        } else if (R.id.tvShareWeChatFriend == id) {
            shareHelper.onEditItemSelected(1);
        } else if (R.id.tvShareSina == id) {
            shareHelper.onEditItemSelected(3);
        } else if (R.id.tvShareQQZone == id) {
            shareHelper.onEditItemSelected(4);
        } else if (R.id.tvShareQQFriend == id) {
            shareHelper.onEditItemSelected(5);
        } else if (R.id.tvShareCopyLink == id) {
            shareHelper.onEditItemSelected(6);
        }
    }

}
