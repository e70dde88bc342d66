/*
 * Lists one teacher's ratings under a header of score summaries. The scores come from the intent,
 * and the owner is the profile passed in, or the signed-in user's own profile when that extra is
 * missing. initData picks the profile, builds the header adapter and a RatingQuery for that
 * profile's user id. initViews adds the header, binds a RatingListAdapter, and starts the first
 * query.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ListView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.order.model.query.RatingQuery;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.score.Score;
import com.obvalia.talk.profile.user.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingDetailForTeacherActivity extends BaseActivity {

    private TeacherScoreAdapter adapter;
    private RatingListAdapter listAdapter;
    private QueryListView listView;
    private RatingQuery ratingQuery;
    private ArrayList<Score> scores;
    private UserProfile owner;

    /**
     * Both extras go in as serializable values; the analytics category depends on whether the app
     * runs as a servicer.
     */
    public static void start(Context context, ArrayList<Score> scores, @NonNull UserProfile owner) {
        if (AppController.isServicer()) {
            AnalyticsHelper.EventTracker.track(context, "teacher_homepage", "点击进入详细评分");
        } else {
            AnalyticsHelper.EventTracker.track(context, "teacher_profile", "点击进入详细评分");
        }
        Intent intent = new Intent(context, RatingDetailForTeacherActivity.class);
        intent.putExtra("scores", scores);
        intent.putExtra("owner", owner);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_rating_detail_for_teacher;
    }

    @Override
    protected boolean initData() {
        Serializable servicerScores = getIntent().getSerializableExtra("scores");
        owner = (UserProfile) getIntent().getSerializableExtra("owner");

        // The scores extra must be an ArrayList, or setup returns false; the owner extra may be
        // absent.
        if (null == servicerScores || !(servicerScores instanceof ArrayList)) {
            return false;
        }
        this.scores = (ArrayList) servicerScores;
        // Without an owner, the signed-in user's profile supplies the adapter, the query's user id
        // and a header from getSelfScoreList. With an owner, the header comes from the owner's
        // getScoreList.
        if (owner == null) {
            ServerAccountProfile selfProfile = AppInstances.getSelfProfile();
            adapter = new TeacherScoreAdapter(this, scores, selfProfile);
            ratingQuery = new RatingQuery(selfProfile.getUserId());
            adapter.setHeader(selfProfile.getSelfScoreList());
        } else {
            adapter = new TeacherScoreAdapter(this, scores, owner);
            ratingQuery = new RatingQuery(owner.getUserId());
            adapter.setHeader(owner.getScoreList());
        }
        return true;
    }

    @Override
    protected void getViews() {

        listView = findViewById(AppResources.Id.qvServicerRating);
    }

    @Override
    protected void initViews() {

        ((ListView) listView.getRefreshableView()).addHeaderView(adapter.getHeaderView());
        // The list adapter is kept in a field and bound to the same query the header profile
        // chose.
        listAdapter = new RatingListAdapter(this, ratingQuery);
        // Loads the next page when the last row becomes visible, then refreshes, binds the query
        // and adapter, and runs the first query.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.refresh();
        listView.setQuery(ratingQuery, listAdapter);
        ratingQuery.query();
    }

    @Override
    protected void registerListeners() {

    }
}
