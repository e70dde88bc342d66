/*
 * Lists the users who liked one podcast. Callers go through start, which packs the podcast id and
 * like count into the intent. initData builds a PodcastLikeList for that id, and initViews titles
 * the navigation bar with the count, binds the list to a PodcastLikersAdapter inside the
 * QueryListView and triggers the first load.
 */
package cn.obvalia.moments.detail;

import android.content.Context;
import android.content.Intent;

import cn.obvalia.moments.R;
import cn.obvalia.moments.adapter.PodcastLikersAdapter;
import cn.obvalia.moments.databinding.MomentsActivityStudentListBinding;
import cn.obvalia.moments.model.PodcastLikeList;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class PodcastLikersActivity extends BaseBindingActivity<RendaVelViewModel,
        MomentsActivityStudentListBinding> {

    private long podcastId;
    private PodcastLikeList likeList;

    public static void start(Context context, long podcastId, int likeCount) {
        Intent intent = new Intent(context, PodcastLikersActivity.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("liker_count", likeCount);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.k;
    }

    @Override
    protected boolean initData() {
        // A missing extra yields id 0, and initData still returns true, so the list is then built
        // for id 0.
        podcastId = getIntent().getLongExtra("podcast_id", 0);
        likeList = new PodcastLikeList(podcastId);
        return true;
    }

    @Override
    protected void initViews() {
        // The title uses the like count passed to start and is not checked against how many likers
        // actually load.
        mBindingView.navBar.setTitle(getString(R.string.B, getIntent().getIntExtra("liker_count",
                0)));
        PodcastLikersAdapter adapter = new PodcastLikersAdapter(this, likeList);
        mBindingView.queryListView.bindQuery(likeList, adapter);
        mBindingView.queryListView.refreshData();
    }

    @Override
    protected void registerListeners() {

    }

}
