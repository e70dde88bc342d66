/*
 * Shows the user's own podcast list, kept by Account, with a count in the nav bar title and a
 * prompt when the profile reports no podcasts. initData takes the profile and the list from
 * Account. initViews binds the list to the list view and refreshes it when the user is logged in.
 * registerListeners subscribes the activity to both objects, and onDestroy unsubscribes it. A
 * finished list refresh also refreshes the profile, and onDataChanged then redraws the prompt and
 * the title count. The plus button opens an action sheet for creating a moment, an audio podcast
 * or a video podcast.
 */
package cn.obvalia.talk.module.podcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.BusEvent;
import cn.cydevex.data.source.DataSource;
import cn.cydevex.data.source.DataSourceBinder;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.model.Podcast;
import cn.obvalia.talk.module.podcast.model.PodcastList;
import cn.obvalia.talk.module.profile.model.UserProfile;
import cn.obvalia.talk.utils.analytics.Analytics;

import java.util.ArrayList;

public class MyPodcastActivity extends BaseActivity implements DataSource.DataChangeListener,
        DataSourceBinder.BinderListener, UserProfile.ProfileAccountListener{

    private UserProfile userProfile;
    private PodcastList podcastList;
    private PodcastListAdapter adapter;
    private QueryListView listView;
    private TextView emptyPrompt;

    /**
     * Count passed by the caller in the "count" extra. It is used only for the first title,
     * because later titles read the profile's count.
     */
    private int podcastCount;

    /**
     * Records the page-entry analytics event before the launch. The count shows in the title until
     * the first data change replaces it.
     */
    public static void start(Context context, int count) {
        Analytics.trackEvent(context, "MyMoments", "页面进入");
        Intent carIntent = new Intent(context, MyPodcastActivity.class);
        carIntent.putExtra("count", count);
        context.startActivity(carIntent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_podcast;
    }

    @Override
    protected boolean initData() {
        // Defaults to 0 when the extra is missing, so the title then reads "(0)".
        podcastCount = getIntent().getIntExtra("count", 0);
        userProfile = Account.getUserProfile();
        // Without a profile, setup reports failure and podcastList stays null.
        if (null == userProfile) {
            return false;
        }
        podcastList = Account.getPodcastList();
        return true;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(R.id.qvPodcast);
        emptyPrompt = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initViews() {
        getMNavBar().setRightImageResource(R.drawable.add_note);
        // Channel 3 uses a different title string. onDataChanged writes the same channel's title,
        // so the label stays the same after a data change.
        if (AppChannel.getChannel() == 3) {
            getMNavBar().setLeftText(getString(R.string.my_grow_up) + "(" + podcastCount + ")");
        } else {
            getMNavBar().setLeftText(getString(R.string.my_moments) + "(" + podcastCount + ")");
        }
        // The adapter and the list view share the same podcastList instance, so refreshes and item
        // updates on that list reach the view.
        adapter = new PodcastListAdapter(this, podcastList, true);
        listView.init(podcastList, adapter);

        // The refresh runs only when the user is logged in. Otherwise the list keeps what the
        // shared account list already holds.
        if (Account.getInstance().isLoggedIn()) {
            podcastList.refresh();
        }
    }

    @Override
    public void onDataChanged() {
        // Both the empty prompt and the title come from the profile's podcast count, not the
        // list's contents. A count of 0 shows the prompt and a title ending in "(0)". A count of 5
        // hides it and ends the title in "(5)".
        if (userProfile.getPodcastCount() == 0) {
            emptyPrompt.setVisibility(View.VISIBLE);
        } else {
            emptyPrompt.setVisibility(View.GONE);
        }
        if (AppChannel.getChannel() == 3) {
            getMNavBar().setLeftText(getString(R.string.my_grow_up) + "(" + userProfile.getPodcastCount() + ")");
        } else {
            getMNavBar().setLeftText(getString(R.string.my_moments) + "(" + userProfile.getPodcastCount() + ")");
        }
    }

    @Override
    protected void registerListeners() {
        // These null checks match the ones in onDestroy, so every listener that is added here is
        // also removed.
        if (null != userProfile) {
            userProfile.addAccountListener(this);
        }
        if (null != podcastList) {
            podcastList.addBinderListener(this);
            podcastList.addDataChangeListener(this);
        }
        // The adapter is created in initViews, so this method needs initViews to have run first.
        adapter.setMomentClickListener(new PodcastListAdapter.MomentClickListener() {
            @Override
            public void onMomentClick() {
                Analytics.trackEvent(MyPodcastActivity.this, "MyMoments", "点击进入动态");
            }
        });
        adapter.setVoicePlayListener(new PodcastListAdapter.VoicePlayListener() {
            @Override
            public void onVoicePlay() {
                Analytics.trackEvent(MyPodcastActivity.this, "MyMoments", "语音播放");
            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The three entries appear in the order they are added: moment, audio, video.
        final ArrayList<String> list = new ArrayList<>();
        final String audioTitle = getString(R.string.create_audio_podcast);
        final String videoTitle = getString(R.string.create_video_podcast);
        final String momentTitle = getString(R.string.moments_create_title);
        list.add(momentTitle);
        list.add(audioTitle);
        list.add(videoTitle);
        Analytics.trackEvent(this, "MyMoments", "点击加号");
        final MyPodcastActivity activity = this;
        // The tapped item is identified by its text. Audio is tested first, so if two of the
        // strings had equal text, the audio branch would win.
        XCActionSheet.show(this, list, new XCActionSheet.OnActionSheetListener() {
            @Override
            public void onItemSelected(String title) {
                if (title.equals(audioTitle)) {
                    Analytics.trackEvent(MyPodcastActivity.this, "MyMoments", "添加语音播客");
                    // Both podcast types use request code 1, and moment creation uses 2.
                    PodcastEditActivity.start((Activity) activity, Podcast.PodcastType.kAudio, 1);
                } else if (title.equals(momentTitle)) {
                    Analytics.trackEvent(MyPodcastActivity.this, "MyMoments", "添加图文");
                    MomentCreateActivity.start((Activity) activity, null, 2);
                } else if (title.equals(videoTitle)) {
                    Analytics.trackEvent(MyPodcastActivity.this, "MyMoments", "添加视频播客");
                    PodcastEditActivity.start((Activity) activity, Podcast.PodcastType.kVideo, 1);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list and profile come from Account rather than being created here. Listeners are
        // detached so that they no longer call this destroyed activity.
        if (null != podcastList) {
            podcastList.removeBinderListener(this);
            podcastList.removeDataChangeListener(this);
        }
        if (null != userProfile) {
            userProfile.removeAccountListener(this);
        }
    }

    /**
     * A refresh of the list also refreshes the profile, so the podcast count used by onDataChanged
     * stays current.
     */
    @Override
    public void onRefresh() {
        if (null != userProfile) {
            userProfile.refresh();
        }
    }

    @Override
    public void onLoadFinished(boolean isRefresh, boolean isSuccess, String reason) {
        // Only successful pull-to-refresh loads are tracked. Failures and non-refresh loads are
        // ignored.
        if (isRefresh && isSuccess) {
            Analytics.trackEvent(this, "MyMoments", "下拉刷新");
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // The base handling runs first. Then only kUpdatePodcastList events carrying a Podcast
        // change the list, and other payloads are ignored.
        super.onEventMainThread(event);
        if (event.getType() == PodcastEvent.kUpdatePodcastList) {
            Object data = event.getData();
            if (data != null && data instanceof Podcast) {
                podcastList.update((Podcast) data);
            }
        }
    }
}
