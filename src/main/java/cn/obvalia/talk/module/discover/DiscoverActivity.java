/*
 * Builds a discovery screen with short previews of albums, programs, podcasts, hot groups, live
 * cast playbacks and students, each with a "more" link to a full list. initData creates one capped
 * data source per section. initViews wraps each source in a section adapter and attaches it to its
 * grid or list, and refreshAll asks every source to reload. Playbacks are the one section whose
 * adapter is not given its source directly; instead, a data change listener copies the loaded
 * items into it. Taps on the "more" links go through onClick, which logs an analytics event and
 * opens the matching full screen.
 */
package cn.obvalia.talk.module.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.album.AlbumAdapter;
import cn.obvalia.talk.module.album.AlbumListActivity;
import cn.obvalia.talk.module.album.ProgramListActivity;
import cn.obvalia.talk.module.album.model.AlbumList;
import cn.obvalia.talk.module.album.model.ProgramList;
import cn.obvalia.talk.module.album.ProgramAdapter;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.RendaVelDirectBroadcastingActivity;
import cn.obvalia.talk.module.directbroadcasting.PlaybackAdapter;
import cn.obvalia.talk.module.directbroadcasting.model.PlaybackList;
import cn.obvalia.talk.module.discover.model.StudentList;
import cn.obvalia.talk.module.message.group.GroupDiscoverActivity;
import cn.obvalia.talk.module.message.group.model.GroupList;
import cn.obvalia.talk.module.podcast.RendaVelPodcastActivity;
import cn.obvalia.talk.module.podcast.PodcastAdapter;
import cn.obvalia.talk.module.podcast.model.PodcastList;
import cn.obvalia.talk.module.profile.StudentGridAdapter;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.PageUrl;
import cn.obvalia.talk.utils.web.WebViewActivity;
import cn.cydevex.data.list.DataSource;

import java.util.ArrayList;
import java.util.Locale;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {
    private TextView albumMoreView;
    private GridView albumGrid;

    private TextView programMoreView;
    private ListView programList;

    private TextView podcastMoreView;
    private ListView podcastList;

    private TextView groupMoreView;
    private ListView groupList;

    private TextView directBroadcastingMoreView;
    private GridView directBroadcastingGrid;

    private GridView studentGrid;

    private View programContainer;
    private View albumContainer;

    /**
     * Despite their names, the fields typed AlbumList through StudentList hold data sources;
     * initViews passes them into the real adapters.
     */
    private AlbumList albumAdapter;
    private ProgramList programAdapter;
    private PodcastList podcastAdapter;
    private GroupList groupAdapter;
    private PlaybackList liveCastPlaybackData;
    private PlaybackAdapter directBroadcastingAdapter;
    private StudentList studentAdapter;


    @Override
    protected int getLayoutResId() {
        return R.LayoutRes.acitivity_discover;
    }

    @Override
    protected boolean initData() {
        // Previews are capped with setLimit: two albums, two podcasts, three groups and seven
        // students. Programs and playbacks get their sizing only through constructor arguments.
        albumAdapter = new AlbumList(2);
        albumAdapter.setLimit(2);

        // Programs, groups and playbacks are each loaded from the endpoint path given to their
        // constructor.
        programAdapter = new ProgramList("/ugc/prog/getall", 2, 3);
        podcastAdapter = new PodcastList(2);
        podcastAdapter.setLimit(2);

        groupAdapter = new GroupList("/im/group/hot");
        groupAdapter.setLimit(3);

        liveCastPlaybackData = new PlaybackList("/ugc/livecast/playback/hot/list", 2);

        studentAdapter = new StudentList();
        studentAdapter.setLimit(7);
        return true;
    }

    @Override
    protected void getViews() {
        albumMoreView = (TextView) findViewById(R.IdRes.tvAlbumMore);
        programMoreView = (TextView) findViewById(R.IdRes.tvProgramMore);
        podcastMoreView = (TextView) findViewById(R.IdRes.tvPodcastMore);
        groupMoreView = (TextView) findViewById(R.IdRes.tvGroupMore);
        directBroadcastingMoreView = (TextView) findViewById(R.IdRes.tvDirectBroadcastingMore);

        albumGrid = (GridView) findViewById(R.IdRes.gvAlbum);
        programList = (ListView) findViewById(R.IdRes.lvProgram);
        podcastList = (ListView) findViewById(R.IdRes.lvPodcast);
        groupList = (ListView) findViewById(R.IdRes.lvGroup);
        directBroadcastingGrid = (GridView) findViewById(R.IdRes.gvDirectBroadcasting);
        studentGrid = (GridView) findViewById(R.IdRes.gvTalkedStudents);
        albumContainer = findViewById(R.IdRes.vgAlbum);
        programContainer = findViewById(R.IdRes.vgProgram);
    }

    @Override
    protected void initViews() {
        // The album adapter gets the data source directly, runs in non-detail mode and carries an
        // analytics label, so album taps are logged under the discovery category.
        AlbumAdapter gridViewAdapter = new AlbumAdapter(this, albumAdapter, 2);
        gridViewAdapter.setDetailMode(false);
        gridViewAdapter.setAnalyticsEvent("discovery", "点击专辑");
        albumGrid.setAdapter(gridViewAdapter);

        programList.setAdapter(new ProgramAdapter(this, programAdapter));

        PodcastAdapter baseListAdapter = new PodcastAdapter(this, podcastAdapter, true);
        baseListAdapter.setDetailMode(false);
        // Podcast taps are logged through this callback, while the other sections use
        // setAnalyticsEvent.
        baseListAdapter.setOnPodcastClickListener(new PodcastAdapter.OnPodcastClickListener() {
            @Override
            public void onPodcastClick() {
                EventTracker.onEvent(DiscoverActivity.this, "discovery", "点击播客");
            }
        });

        podcastList.setAdapter(baseListAdapter);
        // The group adapter comes from the search module and is given the hot group source.
        cn.obvalia.talk.module.search.GroupAdapter baseListGroupAdapter = new cn.obvalia.talk.module.search.GroupAdapter(
                this, groupAdapter);
        baseListGroupAdapter.setAnalyticsEvent("discovery", "点击群组");
        baseListGroupAdapter.setDetailMode(false);
        groupList.setAdapter(baseListGroupAdapter);

        // Created with null data, it stays empty until the playback listener added in
        // registerListeners delivers the first load.
        directBroadcastingAdapter = new PlaybackAdapter(this, null);
        directBroadcastingAdapter.setAnalyticsEvent("discovery", "点击回放");
        directBroadcastingGrid.setAdapter(directBroadcastingAdapter);
        // The seven columns match the seven-student limit set in initData.
        studentGrid.setNumColumns(7);
        StudentGridAdapter baseGridViewAdapter = new StudentGridAdapter(this, studentAdapter);
        baseGridViewAdapter.setAnalyticsEvent("discovery", "学习之星学生点击");
        studentGrid.setAdapter(baseGridViewAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshAll runs right after super.onCreate returns, so every data source must already
        // have been created by then.
        refreshAll();
        // Albums and programs are hidden for this one account.
        if (Account.instance().getUserId() == 115409) {
            albumContainer.setVisibility(View.GONE);
            programContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on resume only when getHomePressDuration reports a positive value, but
        // the page-entry event is logged on every resume.
        if (getHomePressDuration() > 0) {
            refreshAll();
        }
        EventTracker.onEvent(this, "discovery", "页面进入");
    }

    private void refreshAll() {
        // The same user id whose sections are hidden in onCreate also skips the album and program
        // reloads, so those hidden sections are never refreshed.
        if (Account.instance().getUserId() != 115409) {
            albumAdapter.refresh();
            programAdapter.refresh();
        }
        podcastAdapter.refresh();
        groupAdapter.refresh();
        liveCastPlaybackData.refresh();
        studentAdapter.refresh();
    }

    @Override
    protected void registerListeners() {
        albumMoreView.setOnClickListener(this);
        programMoreView.setOnClickListener(this);
        podcastMoreView.setOnClickListener(this);
        groupMoreView.setOnClickListener(this);
        directBroadcastingMoreView.setOnClickListener(this);
        // The student "more" view is looked up here directly rather than cached in getViews.
        findViewById(R.IdRes.tvStudentMore).setOnClickListener(this);
        // On each change, every loaded item is copied in order into a new list, which is handed to
        // the playback adapter, so the adapter gets its own list each time.
        liveCastPlaybackData.addDataChangeListener(new DataSource.DataChangeListener() {
            @Override
            public void onDataChanged() {
                ArrayList playbackItems = new ArrayList<>();
                for (int i = 0; i < liveCastPlaybackData.itemCount(); i++) {
                    playbackItems.add(liveCastPlaybackData.itemAt(i));
                }
                directBroadcastingAdapter.setData(playbackItems);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every branch logs a discovery event before opening
        // its screen, and unlisted ids are ignored.
        int id = v.getId();
        if (R.IdRes.tvAlbumMore == id) {
            EventTracker.onEvent(this, "discovery", "点击专辑更多");
            AlbumListActivity.start(this);
        } else if (R.IdRes.tvProgramMore == id) {
            EventTracker.onEvent(this, "discovery", "点击节目更多");
            ProgramListActivity.start(this);
        } else if (R.IdRes.tvPodcastMore == id) {
            EventTracker.onEvent(this, "discovery", "点击播客更多");
            RendaVelPodcastActivity.start(this);
        } else if (R.IdRes.tvGroupMore == id) {
            EventTracker.onEvent(this, "discovery", "点击群组更多");
            GroupDiscoverActivity.Companion.start(this);
        } else if (R.IdRes.tvDirectBroadcastingMore == id) {
            EventTracker.onEvent(this, "discovery", "点击回放更多");
            RendaVelDirectBroadcastingActivity.start(this, true);
        } else if (R.IdRes.tvStudentMore == id) {
            EventTracker.onEvent(this, "discovery", "学习之星更多点击");
            // The ranking page URL fills the kRankingList template with the app type, channel
            // type, user id, device language code and the constant 1. The web view also gets a
            // top-right icon that links to the kKnowRankingList page.
            WebViewActivity.open(DiscoverActivity.this,
                    String.format(PageUrl.kRankingList.value(),
                            AppChannel.getAppType(), AppChannel.getChannelType(), Account.instance().getUserId(),
                            Locale.getDefault().getLanguage(), 1),
                    new WebViewActivity.RightTopCornerClickData(R.DrawableRes.icon_know_ranking, PageUrl.kKnowRankingList.value()));
        }
    }
}
