/*
 * Lists the users who liked one podcast: start passes the podcast id and like count as extras,
 * initData builds a PodcastLikerQuery from the id, and initViews binds it with a
 * PodcastLikerAdapter to the list and runs the first load.
 */
package cn.obvalia.talk.module.podcast;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.model.PodcastLikerQuery;

/**
 * 播客喜欢列表
 */
public class PodcastLikersActivity extends BaseActivity {
    private QueryListView likerListView;
    private PodcastLikerQuery likerQuery;
    private long podcastId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_list;
    }

    @Override
    protected boolean initData() {
        // A missing id extra yields 0, which still builds a query.
        this.podcastId = getIntent().getLongExtra("podcast_id", 0);
        likerQuery = new PodcastLikerQuery(podcastId);
        return true;
    }

    @Override
    protected void getViews() {
        likerListView = (QueryListView) findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected void initViews() {
        // The like count is used only in the title and defaults to 0.
        getMNavBar().setLeftText(
                getString(R.string.moment_liker_list_title, getIntent().getIntExtra("liker_count", 0)));
        PodcastLikerAdapter likerAdapter = new PodcastLikerAdapter(this, likerQuery);
        likerListView.setup(likerQuery, likerAdapter);
        likerListView.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    public static void start(Context context, long podcastId, int likerCount) {
        Intent intent = new Intent(context, PodcastLikersActivity.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("liker_count", likerCount);
        context.startActivity(intent);
    }
}
