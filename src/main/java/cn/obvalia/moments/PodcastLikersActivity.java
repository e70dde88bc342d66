/*
 * Shows a paged list of users who liked one podcast. The id and liker count come from the start
 * intent; the id builds a PodcastLikerQuery, which feeds both LikerListAdapter and the
 * QueryListView that initViews refreshes.
 */
package cn.obvalia.moments;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.model.PodcastLikerQuery;

import com.obvalia.talk.baseui.activity.BaseActivity2;

public class PodcastLikersActivity extends BaseActivity2 {
    private long podcastId;
    private QueryListView likerList;
    private PodcastLikerQuery likerQuery;

    /**
     * Starts the screen with the podcast id and the liker count shown in its title.
     */
    public static void startLikerList(Context context, long live_id, int liker_count) {
        Intent intent = new Intent(context, PodcastLikersActivity.class);
        intent.putExtra("podcast_id", live_id);
        intent.putExtra("liker_count", liker_count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_student_list;
    }

    @Override
    protected boolean initData() {
        Intent data = getIntent();
        // A missing id defaults to 0; the count is read only for the title, also defaulting to 0.
        podcastId = data.getLongExtra("podcast_id", 0);

        likerQuery = new PodcastLikerQuery(podcastId);
        return true;
    }

    @Override
    protected void getViews() {
        likerList = (QueryListView) findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.moment_liker_list_title, getIntent().getIntExtra("liker_count", 0)));
        LikerListAdapter adapter = new LikerListAdapter(this, likerQuery);
        likerList.setLoaderAdapter(likerQuery, adapter);

        likerList.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
