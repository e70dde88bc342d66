/*
 * Shows the signed-in user's own moments in a list backed by the shared PodcastManager, with a
 * count in the title and a menu to create new text, audio or video moments. The count comes from
 * the launch extra at first and is replaced by the profile's podcast count on each profile update.
 * A change in the manager's data triggers a profile refresh, which leads to onProfileUpdate, so
 * list changes keep the title count and the empty prompt in step. Listeners added in
 * registerListeners are removed in onDestroy, and podcast edits made elsewhere arrive as an event
 * that updates the manager.
 */
package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.data.list.DataLoader;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.analytics.AnalyticsHelper;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ProfileService;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.utils.AppInstances;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

public class MyPodcastActivity extends BaseActivity2 implements DataChangeNotifier.DataChangeListener,
        DataLoader.OnLoadListener, AccountEvents.ProfileUpdateListener {
    private QueryListView podcastList;
    private PodcastManager podcastManager;
    private PodcastListAdapter podcastAdapter;
    private AccountEvents profile;
    /**
     * Count from the launch intent, shown in the title only until the first profile update.
     */
    private int count;
    private TextView promptView;

    /**
     * Logs the page visit before launching; the passed count fills the title until the profile
     * supplies its own.
     */
    public static void start(Context context, int count) {
        AnalyticsHelper.onEvent(context, "MyMoments", "页面进入");

        Intent intent = new Intent(context, MyPodcastActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_my_podcast;
    }

    @Override
    protected boolean initData() {
        count = getIntent().getIntExtra("count", 0);

        ProfileService profileService = (ProfileService)
                ARouter.getInstance().build("/talk/service/profile").navigation();
        profile = (AccountEvents) profileService.getProfile();
        // Without a profile, initData returns false and podcastManager stays null, which the later
        // null checks account for.
        if (null == profile) {
            return false;
        }

        // The same shared instance that MomentCreateActivity adds to or updates after publishing.
        podcastManager = PodcastManager.instance();
        return true;
    }

    @Override
    protected void getViews() {
        podcastList = (QueryListView) findViewById(R.id.qvPodcast);
        promptView = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initViews() {
        getMNavBar().setRightImageResource(R.mipmap.add_note);

        if (BaseApp.isJunior()) {
            getMNavBar().setLeftText(getString(R.string.my_grow_up) + "("
                    + count + ")");
        } else {
            getMNavBar().setLeftText(getString(R.string.my_moments) + "("
                    + count + ")");
        }

        podcastAdapter = new PodcastListAdapter.Builder(this,
                podcastManager)
                .setIsSelf(true)
                .build();

        podcastList.setLoaderAdapter(podcastManager, podcastAdapter);

        // Guests skip the first refresh, so no load is started for them here.
        if (!((Account) AppInstances.getAccount()).isGuest()) {
            podcastManager.refresh();
        }
    }

    @Override
    public void onProfileUpdate() {
        // The empty prompt shows only when the profile reports zero podcasts; e.g. a count of 3
        // hides it and the title reads with (3).
        if (profile.getPodcastCount() == 0) {
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }
        if (BaseApp.isJunior()) {
            getMNavBar().setLeftText(getString(R.string.my_grow_up) + "("
                    + profile.getPodcastCount() + ")");
        } else {
            getMNavBar().setLeftText(getString(R.string.my_moments) + "("
                    + profile.getPodcastCount() + ")");
        }

    }


    @Override
    protected void registerListeners() {
        // The null checks match the early return in initData, where profile or podcastManager can
        // still be null.
        if (profile != null) {
            profile.addProfileUpdateListener(this);
        }

        if (podcastManager != null) {
            podcastManager.addOnLoadListener((DataLoader.OnLoadListener) this);
            podcastManager.addDataChangeListener((DataChangeNotifier.DataChangeListener) this);
        }

        podcastAdapter.setOnItemClickListener(new PodcastListAdapter.OnItemClickListener() {
            @Override
            public void onClicked() {
                AnalyticsHelper.onEvent(MyPodcastActivity.this, "MyMoments", "点击进入动态");
            }
        });

        podcastAdapter.setOnPlayListener(new PodcastListAdapter.OnPlayListener() {
            @Override
            public void onPlay() {
                AnalyticsHelper.onEvent(MyPodcastActivity.this, "MyMoments", "语音播放");
            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Same three options as the home screen's menu, but audio and video use request code 1 and
        // text uses 2.
        final ArrayList items = new ArrayList();
        final String strCreateAudioPodcast = getString(R.string.create_audio_podcast);
        final String strCreateVideoPodcast = getString(R.string.moments_create_video_podcast);
        final String strCreateGraphOrText = getString(R.string.moments_create_title);
        items.add(strCreateGraphOrText);
        items.add(strCreateAudioPodcast);
        items.add(strCreateVideoPodcast);

        AnalyticsHelper.onEvent(this, "MyMoments", "点击加号");
        XCActionSheet.show(MyPodcastActivity.this, items, new XCActionSheet.OnItemSelectedListener() {
            @Override
            public void onActionSheetItemSelected(String which) {
                if (which.equals(strCreateAudioPodcast)) {
                    AnalyticsHelper.onEvent(MyPodcastActivity.this,
                            "MyMoments", "添加语音播客");
                    PodcastEditActivity.openForResult(MyPodcastActivity.this,
                            Podcast.PodcastType.kAudio, 1);
                } else if (which.equals(strCreateGraphOrText)) {
                    AnalyticsHelper.onEvent(MyPodcastActivity.this,
                            "MyMoments", "添加图文");
                    MomentCreateActivity.start(MyPodcastActivity.this,
                            null, 2);
                } else if (which.equals(strCreateVideoPodcast)) {
                    AnalyticsHelper.onEvent(MyPodcastActivity.this,
                            "MyMoments", "添加视频播客");
                    PodcastEditActivity.openForResult(MyPodcastActivity.this,
                            Podcast.PodcastType.kVideo, 1);
                }
            }
        }).setSupportImmersion(StatusBarHelper.Companion.isSupportImmersion());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (podcastManager != null) {
            podcastManager.removeOnLoadListener((DataLoader.OnLoadListener) this);
            podcastManager.removeDataChangeListener((DataChangeNotifier.DataChangeListener) this);
        }

        if (profile != null) {
            profile.removeProfileUpdateListener(this);
        }
    }

    @Override
    public void onDataChanged() {
        if (profile != null) {
            profile.refreshProfile();
        }
    }

    @Override
    public void onLoadFinished(boolean succ, boolean more, String errMsg) {
        // Logs only loads that succeeded and report more data.
        if (succ && more) {
            AnalyticsHelper.onEvent(this, "MyMoments", "下拉刷新");
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Only Podcast payloads update the manager; null and other payloads are ignored.
        if (event.getType() == PodcastEventType.kUpdatePodcastList) {
            Object data = event.getData();
            if (null == data) {
                return;
            }
            if (data instanceof Podcast) {
                podcastManager.update((Podcast) data);
            }
        }
    }
}
